#!/usr/bin/env bash
# Android resource step of the Maven build (phase generate-sources).
#   android-res.sh <basedir> <build dir> <extra R packages, colon separated>
# Input  : <build>/android/aars.txt (maven-dependency-plugin:build-classpath, includeTypes=aar, all scopes)
# Outputs: classes.jar + libs/*.jar of every AAR unpacked into <build>/classes,
#          R.java for the app package, the extra packages and every AAR package in <build>/generated-sources/r,
#          <build>/android/resources.ap_, Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
BASE=$1; OUT=$2; EXTRA_PKGS=${3:-}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$BASE/src/main/AndroidManifest.xml

if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "[android-res] installing aapt android-framework-res unzip"
  export DEBIAN_FRONTEND=noninteractive
  apt-get install -y -q aapt android-framework-res unzip \
    || { apt-get update -q && apt-get install -y -q aapt android-framework-res unzip; }
fi

A=$OUT/android
GEN=$OUT/generated-sources/r
CFG=$OUT/generated-test-resources/robolectric/com/android/tools
rm -rf "$A/aars" "$GEN"
mkdir -p "$A/aars" "$GEN" "$CFG" "$OUT/classes"

manifest_pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

APP_PKG=$(manifest_pkg "$MANIFEST")
res_args=(-S "$BASE/src/main/res")
aar_pkgs=()
mapfile -t aars < <(tr ':' '\n' < "$A/aars.txt")

# AARs built against the old support library are jetified to AndroidX first (src/build/Jetify.java,
# with the jetifier-processor jars that maven-dependency-plugin copied to <build>/jetifier)
JETIFY='/com/sothree/|/com/afollestad/|/me/zhanghai/|/com/bignerdranch/|/com/journeyapps/|/com/github/dmytrodanylyk/'
jet_args=()
mkdir -p "$A/jetified"
for i in "${!aars[@]}"; do
  aar=${aars[$i]}
  if [ -n "$aar" ] && [[ $aar =~ $JETIFY ]]; then
    out=$A/jetified/$(basename "$aar")
    [ -f "$out" ] || jet_args+=("$aar" "$out")
    aars[$i]=$out
  fi
done
if [ ${#jet_args[@]} -gt 0 ]; then
  java -cp "$OUT/jetifier/*" "$BASE/src/build/Jetify.java" "${jet_args[@]}"
fi

for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  d=$A/aars/$(basename "$aar" .aar)
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  # all AAR classes (test-scope ones too) go to target/classes: on every class path, never kotlinc's -d
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$OUT/classes"; fi
  done
  aar_pkgs+=("$(manifest_pkg "$d/AndroidManifest.xml")")
  if [ -d "$d/res" ]; then
    # aapt2-only syntax in AAR values -> aapt1 syntax
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    # aapt1 needs @+id on forward references in layouts, menus, xml, ...
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#="@id/#="@+id/#g' {} +
    res_args+=(-S "$d/res")
  fi
done
chmod -R u+rwX,go+rX "$OUT/classes"   # some AAR jars store entries with mode 000

# app res first = highest priority, then AARs in Maven resolution order.
# R.java: manifest package + the app's extra packages (full copies, constant ids).
set -x
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" "${res_args[@]}" -A "$BASE/src/main/assets" \
  -J "$GEN" ${EXTRA_PKGS:+--extra-packages "$EXTRA_PKGS"} \
  -F "$A/resources.ap_"
{ set +x; } 2>/dev/null

# AAR packages: instead of ~40 more full copies (aapt --extra-packages; 1.5M lines of R.java, +25 s of
# kotlinc/javac), tiny R classes whose nested classes extend the app's (static field lookup follows
# superclasses in javac, kotlinc and the JVM); the app R's nested classes must therefore not be final.
app_r=$GEN/${APP_PKG//.//}/R.java
sed -i 's/^    public static final class \([A-Za-z_]*\) {/    public static class \1 {/' "$app_r"
mapfile -t r_classes < <(sed -n 's/^    public static class \([A-Za-z_]*\) {.*/\1/p' "$app_r")
for pkg in $(printf '%s\n' "${aar_pkgs[@]}" | sort -u); do
  f=$GEN/${pkg//.//}/R.java
  [ -e "$f" ] && continue
  mkdir -p "$(dirname "$f")"
  { echo "package $pkg;"; echo "public final class R {"
    for c in "${r_classes[@]}"; do echo "  public static final class $c extends $APP_PKG.R.$c {}"; done
    echo "}"; } > "$f"
done

# the only keys Robolectric 4.18.1 reads (DefaultManifestFactory)
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$A/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "[android-res] ${#aars[@]} AARs; R: $APP_PKG ${EXTRA_PKGS//:/ } + stubs for ${#aar_pkgs[@]} AAR packages"
