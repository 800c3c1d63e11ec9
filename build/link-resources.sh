#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to AAR_DIR/main and AAR_DIR/test: their classes into
# target/classes and target/test-classes, as an apk holds them, since Maven puts no AAR on a class
# path. Then links the app's resources with theirs, using Debian's aapt2 against Debian's
# framework-res.apk (API 29):
#   target/aapt/resources.ap_                  the resource apk (with the manifest) Robolectric loads
#   target/generated-sources/aapt              the AARs' R classes (the app's own R.java is committed)
#   target/test-classes/com/android/tools/test_config.properties   where Robolectric finds them
# The committed R.java keeps its numbers: its entries are handed to aapt2 as stable ids.
set -euo pipefail
aar_dir=$1
target=$2
base=$(cd "$(dirname "$0")/.." && pwd)
aapt2=/usr/lib/android-sdk/build-tools/debian/aapt2
framework=/usr/share/android-framework-res/framework-res.apk
out=$target/aapt
gen=$target/generated-sources/aapt
rm -rf "$out" "$gen"
mkdir -p "$out/flat" "$gen"

for scope in main test; do
    classes=$target/classes
    [ $scope = test ] && classes=$target/test-classes
    mkdir -p "$classes"
    for aar in "$aar_dir/$scope"/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir"
        unzip -q -o "$aar" 'classes.jar' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
        [ ! -f "$dir/classes.jar" ] || unzip -q -o "$dir/classes.jar" -d "$classes"
    done
done

libs=()
packages=()
for dir in "$aar_dir"/main/*/; do
    name=$(basename "$dir")
    if [ -d "$dir/res" ]; then
        "$aapt2" compile --dir "$dir/res" -o "$out/flat/$name.zip"
        libs+=(-R "$out/flat/$name.zip")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
"$aapt2" compile --dir "$base/src/main/res" -o "$out/app.zip"

# R.java's entries as "com.syrolia.mcalendar:type/name = 0x7f......", for the resources defined
# (R.java writes Theme.MCalendar as Theme_MCalendar).
"$aapt2" link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay \
    "${libs[@]}" -R "$out/app.zip" --emit-ids "$out/all-ids.txt" -o "$out/probe.ap_"
awk 'FNR == NR { split($1, part, "/"); entry = part[2]; gsub(/\./, "_", entry); name[part[1] "/" entry] = $1; next }
     /static final class/ { type = $5 }
     /static final int/ { sub(";", "", $7); key = "com.syrolia.mcalendar:" type "/" $5; if (key in name) print name[key] " = " $7 }' \
    "$out/all-ids.txt" "$base/src/main/java/com/syrolia/mcalendar/R.java" > "$out/stable-ids.txt"

"$aapt2" link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay \
    "${libs[@]}" -R "$out/app.zip" --stable-ids "$out/stable-ids.txt" \
    --java "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" -o "$out/resources.ap_"
rm "$gen/com/syrolia/mcalendar/R.java" "$out/probe.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.syrolia.mcalendar
PROPS
