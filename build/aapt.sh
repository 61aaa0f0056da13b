#!/bin/bash
# Runs in generate-sources (exec-maven-plugin). Args: <basedir> <build dir> <file listing the AARs>
# 1. unzips every AAR (in Maven's resolution order: direct dependencies first) into target/aars/<n>-<name>/
# 2. unzips each AAR's classes.jar and libs/*.jar into target/classes (on the compile and the test class path)
# 3. rewrites aapt2-only syntax in the AARs' res/ (fix-aar-res.py)
# 4. Debian's aapt: R.java for the app package and target/aapt/resources.ap_ (compiled resources + binary manifest)
#    for Robolectric's binary resources mode
# 5. an R.java for every AAR's package, each a set of empty subclasses of the app's R classes
set -euo pipefail
BASE=$1 OUT=$2 LIST=$3
HERE=$(cd "$(dirname "$0")" && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
AARS=$OUT/aars GEN=$OUT/generated-sources/aapt CLASSES=$OUT/classes
rm -rf "$AARS" "$GEN" "$OUT/aapt"
mkdir -p "$AARS" "$GEN" "$OUT/aapt" "$CLASSES"

aar_res=()
packages=()
n=100
for aar in $(tr ':' '\n' < "$LIST"); do          # build-classpath writes one ':'-separated line
  [ -f "$aar" ] || continue
  n=$((n + 1))
  d="$AARS/$n-$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$CLASSES"; fi
  done
  if [ -d "$d/res" ]; then aar_res+=("$d/res"); fi
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  if [ -n "$pkg" ]; then packages+=("$pkg"); fi
done
packages+=(com.library.download)                 # the update library copied into the app (com/library) reads this R

COMPAT=$OUT/aapt/compat-res                        # android_X stand-in attrs, see fix-aar-res.py
python3 "$HERE/fix-aar-res.py" "$COMPAT/values/compat_attrs.xml" "${aar_res[@]}"

res_args=(-S "$BASE/src/main/res" -S "$COMPAT")   # the app's res first: it wins over the AARs'
for r in "${aar_res[@]}"; do res_args+=(-S "$r"); done
if [ -d "$BASE/src/main/assets" ]; then res_args+=(-A "$BASE/src/main/assets"); fi
aapt package -f -m --auto-add-overlay --max-res-version 29 \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" \
  -J "$GEN" \
  -F "$OUT/aapt/resources.ap_" 2>&1 | { grep -vE 'libpng warning|^max res' || true; }

# Every AAR's code reads its own <package>.R (not shipped in classes.jar). aapt's --extra-packages would write the
# whole R.java again for each package (~2.4 MB each, 110 MB for 45 AARs, slow to compile); instead each library
# R$<type> is an empty subclass of the app's R$<type>: javac, kotlinc and the JVM find inherited static fields.
APP_PKG=$(tr '\n' ' ' < "$BASE/src/main/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
APP_R="$GEN/${APP_PKG//.//}/R.java"
sed -i 's/public static final class \([a-z]*\) {/public static class \1 {/' "$APP_R"
types=$(sed -n 's/^ *public static class \([a-z]*\) {.*/\1/p' "$APP_R")
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
  [ "$pkg" = "$APP_PKG" ] && continue
  mkdir -p "$GEN/${pkg//.//}"
  { echo "package $pkg;"; echo "public final class R {"
    for t in $types; do echo "  public static final class $t extends $APP_PKG.R.$t {}"; done
    echo "}"; } > "$GEN/${pkg//.//}/R.java"
done
