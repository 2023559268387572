#!/usr/bin/env bash
# Android part of the build, run by Maven in generate-sources (maven-dependency-plugin has copied
# the AARs to target/aar/main and target/aar/all first):
# - puts each AAR's classes on the class path: main AARs in target/classes, test-only ones in
#   target/test-classes;
# - compiles the app's and the AARs' resources with Debian's aapt, generating R for com.elrivio and
#   the extra packages into target/generated-sources/r and the resources package Robolectric loads
#   through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
extra=com.auth.core.module
res_dirs=()
for aar in "$target"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/unpacked/$name"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    classes="$target/test-classes"
    [ -f "$target/aar/main/$name.aar" ] && classes="$target/classes"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt 1 rejects <id name=".."/> in values
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res_dirs+=(-S "$dir/res")
        package=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        extra="$extra:$package"
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" "${assets[@]}" \
    -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.elrivio
PROPS
