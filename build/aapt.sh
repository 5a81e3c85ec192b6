#!/bin/sh
# Unpacks the support-library AARs that Maven copied into target/aar (and target/aar-test),
# puts their classes on the class paths, and makes R and the resource table with one aapt call.
set -e
base="$1"
target="$2"
res_args=""
packages="org.jivesoftware.smack:app.core:com.aldenex.modules.chatwindow"
unpack() {
  dir="$1"; classes="$2"
  [ -d "$dir" ] || return 0
  mkdir -p "$classes"
  for aar in "$dir"/*.aar; do
    [ -f "$aar" ] || continue
    out="${aar%.aar}"
    rm -rf "$out"; mkdir -p "$out"
    unzip -q -o "$aar" -d "$out"
    if [ -f "$out/classes.jar" ]; then
      unzip -q -o "$out/classes.jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || true
    fi
    if [ -d "$out/res" ] && [ "$classes" = "$target/classes" ]; then
      res_args="$res_args -S $out/res"
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)
      [ -n "$pkg" ] && packages="$packages:$pkg"
    fi
  done
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" $res_args \
  -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" \
  --extra-packages "$packages" \
  -F "$target/resources.ap_"
