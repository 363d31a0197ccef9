#!/usr/bin/env bash
# Puts the classes of the AARs that Maven lists (target/aar-main.txt, target/aar-test.txt) on the
# class path, then lets aapt make R for the app and for each library package with resources.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
work=$target/aars
rm -rf "$work" && mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=()
packages=()
n=0
unpack() { # list, classes folder
  [ -f "$1" ] || return 0
  while IFS= read -r aar; do
    [ -n "$aar" ] || continue
    n=$((n + 1))
    dir=$work/$n
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done < <(tr ':' '\n' < "$1"; echo)
}
unpack "$target/aar-main.txt" "$target/classes"
unpack "$target/aar-test.txt" "$target/test-classes"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/app-res.apk"
