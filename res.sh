# Unpacks the AndroidX AARs into target/classes and links the app's resources with Debian's aapt.
set -e
cd target
mkdir -p aar-x classes r test-classes/com/android/tools
res= packages=
for aar in aar/*.aar; do
  dir=aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
  if [ -d "$dir/res" ]; then
    sed -i 's/<id name=\("[^"]*"\) *\/>/<item type="id" name=\1\/>/g' "$dir"/res/values*/*.xml 2>/dev/null || true
    res="$res -S $dir/res"
  fi
  [ -s "$dir/R.txt" ] && packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J r --extra-packages "${packages#:}" -F resources.apk
echo "android_resource_apk=$PWD/resources.apk" > test-classes/com/android/tools/test_config.properties
