#!/bin/bash
# Rebuilds the replacement server's tiny APKs (stubs/server/data/files/<dir>.apk) from the
# manifests beside this script, with Debian's aapt (apt-get install aapt android-framework-res).
# A lib/ folder beside a manifest goes into its APK as native libraries.
set -e
cd "$(dirname "$0")"
OUT=../data/files
mkdir -p $OUT
for d in */; do
  d=${d%/}
  aapt package -f -M "$d/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk -F "$OUT/$d.apk"
  if [ -d "$d/lib" ]; then
    (cd "$d" && aapt add "../$OUT/$d.apk" $(find lib -type f))
  fi
done
