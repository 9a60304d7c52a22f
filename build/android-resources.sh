#!/usr/bin/env bash
# Build step (run by maven-antrun in generate-sources): unpacks the AARs that
# maven-dependency-plugin copied to target/aar, puts their classes into target/classes,
# makes R (app and library packages) and the compiled resources (.ap_) with Debian's aapt,
# and writes the test_config.properties that Robolectric reads.
set -euo pipefail
base="$(pwd)"
target="$base/target"
unpacked="$target/aar-unpacked"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=()
packages=()
for aar in "$target"/aar/*/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$unpacked/$name"
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        if [ -f "$dir/classes.jar" ]; then
            (cd "$target/classes" && jar xf "$dir/classes.jar" && rm -f META-INF/MANIFEST.MF)
        fi
        # aapt1 does not read some newer value forms
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name=#<item type="id" name=#g' -e 's#</id>#</item>#g' \
                -e 's#(<attr name="android:[A-Za-z]+") format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*" (name="android:[A-Za-z]+")#<attr \1#g' {} +
            find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        fi
        touch "$dir/.done"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg="$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    [ -n "$pkg" ] && packages+=("$pkg")
done

# test-only AARs (androidx.test:monitor for Robolectric): classes only
for aar in "$target"/aar-test/*.aar; do
    [ -e "$aar" ] || continue
    (cd "$target/aar-test" && jar xf "$aar" classes.jar \
        && cd "$target/test-classes" && jar xf "$target/aar-test/classes.jar" \
        && rm -f META-INF/MANIFEST.MF "$target/aar-test/classes.jar")
done

extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" \
    -J "$target/generated-sources/r" \
    -F "$target/lifelongeducation.ap_" \
    --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/lifelongeducation.ap_
android_custom_package=kr.co.torronor.lifelongeducation
PROPS
