#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of every AAR dependency on the classpath
# (Maven itself only resolves AARs), generates R for the app and each library package with aapt,
# and writes the resource table that Robolectric loads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar/x"

res_args=()
packages=()
for scope_dir in "$T"/aar/*/; do
    scope=$(basename "$scope_dir")
    [ "$scope" = x ] && continue
    out="$T/classes"
    [ "$scope" = test ] && out="$T/test-classes"
    for aar in "$scope_dir"*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir="$T/aar/x/$name"
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        [ "$scope" = test ] && continue
        # androidx.core (under Palette) redefines the support library's attributes: classes only.
        case "$name" in androidx.*) continue ;; esac
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
        fi
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -n "$pkg" ] && packages+=("$pkg")
    done
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "$extra"
rm -rf "$T/aar"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.synevio.painterly
PROPS
