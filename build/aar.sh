#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar: its classes go to target/classes, its resources
# are linked with the app's by aapt, which writes R for the app and every library package.
set -euo pipefail
out=target
mkdir -p "$out/classes" "$out/generated-sources/r"
res=(-S src/main/res)
packages=()
for aar in "$out"/aar/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  unzip -q -o "$dir/classes.jar" -d "$out/classes"
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  -F "$out/statdownloader.ap_" --extra-packages "$extra"
