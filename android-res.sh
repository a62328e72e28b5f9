#!/usr/bin/env bash
# Run by the build at generate-sources. Puts the classes of the AARs that maven-dependency-plugin
# copied into target/aar on the class paths (Maven puts no AAR there), and makes the R classes and
# the resource APK with Debian's aapt in one call, so that both share ids. Robolectric finds the
# APK through com/android/tools/test_config.properties on the test class path.
set -eu
cd "$(dirname "$0")"
t=$PWD/target
packages=com.github.alnoza.lovely.sky
res=()
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
for aar in "$t"/aar/main/*.aar "$t"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    case "$aar" in
        */test/*) [ -e "$t/aar/main/$name.aar" ] && continue; classes=$t/test-classes ;;
        *) classes=$t/classes ;;
    esac
    dir=$t/aar/unpacked/$name
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    [ "$classes" = "$t/classes" ] || continue
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" -J "$t/generated-sources/r" -F "$t/resources.apk"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ljiangsoft.slzdd
EOF
