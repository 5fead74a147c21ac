#!/usr/bin/env bash
# Android part of the Maven build, run by exec-maven-plugin in generate-sources.
#  1. unzips every AAR listed in target/aar.path (written by dependency:build-classpath,
#     transitive AARs included) into target/aar/,
#  2. copies each AAR's classes.jar and libs/*.jar into target/classes, so the classes are on
#     the compile and the test class path,
#  3. runs aapt (v1) over src/main/res + every AAR's res: R.java for the manifest package, the
#     extra packages given and every AAR package that has an R.txt (target/generated-sources/r),
#     and the binary resource apk target/android/resources.ap_ that Robolectric loads.
# Usage: android-res.sh BASEDIR BUILDDIR EXTRA_PACKAGES   (extra packages separated by ':')
set -euo pipefail
base=$1; out=$2; extra=${3:-}
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "no aapt: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "no $fw: apt-get install android-framework-res" >&2; exit 1; }
aars=$out/aar; gen=$out/generated-sources/r; apk=$out/android/resources.ap_
rm -rf "$aars" "$gen" "$out/android"; mkdir -p "$aars" "$gen" "$out/android" "$out/classes"

# Rewrite aapt2-only syntax that aapt v1 rejects (in copies, never in src/).
fix_res() {
  find "$1" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
    -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
  # aapt v1 wants an id defined before a layout refers to it; lStar is API 31
  find "$1" -name '*.xml' ! -path '*/values*' -exec sed -i -E \
    -e 's#"@id/#"@+id/#g' -e 's#android:lStar="[^"]*"##g' {} +
}
cp -r "$base/src/main/res" "$out/android/res"; fix_res "$out/android/res"
res=(-S "$out/android/res")        # first -S wins; AARs follow in Maven's dependency order
pkgs=$extra; i=0
while read -r f; do
  [ -n "$f" ] || continue
  i=$((i+1)); d=$aars/$(printf %03d $i)-$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out/classes"; done
  [ -d "$d/res" ] && { fix_res "$d/res"; res+=(-S "$d/res"); }
  if [ -s "$d/R.txt" ]; then        # library code uses its own R class: generate one
    pkgs+=:$(grep -o -m1 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
  fi
done < <(tr ":" "\n" < "$out/aar.path"; echo)
pkgs=$(tr ':' '\n' <<<"$pkgs" | grep -v '^$' | sort -u | paste -sd:)
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

# --max-res-version 29: drop -v30+ folders, they use attributes framework-res.apk (API 29) lacks
aapt package -f -m --auto-add-overlay --max-res-version 29 \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" "${res[@]}" "${assets[@]}" \
  -J "$gen" --extra-packages "$pkgs" -F "$apk"
echo "aapt: $i AARs, R.java for $(find "$gen" -name R.java | wc -l) packages, $apk"
