#!/usr/bin/env bash
# Android resource/AAR step of a Maven build (no Gradle, no Android SDK). Runs in generate-sources.
#   build-android.sh BASEDIR TARGET APP_PACKAGE JAVA_HOME
# In : TARGET/aar-files/{main,test}/*.aar   (maven-dependency-plugin:copy, stripVersion)
#      BASEDIR/src/main/{AndroidManifest.xml,res,assets}, BASEDIR/stubs/c
# Out: TARGET/classes        <- classes of every main AAR + compiled R classes (app + each AAR package)
#      TARGET/test-classes   <- classes of test AARs (androidx.test:monitor ...) + com/android/tools/test_config.properties
#      TARGET/resources.ap_  <- aapt v1 resource APK (Robolectric binary resources)
#      TARGET/native/        <- JNI libs built by gcc from stubs/c/*.c
set -euo pipefail
BASE=$1; T=$2; PKG=$3; JH=$4
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MAX_API=29   # Debian's framework-res.apk is API 29: library res dirs qualified -v30+ are dropped
for tool in aapt unzip gcc; do
  command -v $tool >/dev/null || { echo "build-android.sh: missing $tool (apt-get install -y aapt android-framework-res unzip gcc)" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "build-android.sh: missing $FRAMEWORK (apt-get install -y android-framework-res)" >&2; exit 1; }

A=$T/aar
rm -rf "$A" "$T/gen-r" "$T/native"
mkdir -p "$A" "$T/classes" "$T/test-classes" "$T/gen-r" "$T/native"

# ---- 1. unpack AARs; their classes go straight into the output dirs (javac/kotlinc/surefire see them there)
unpack() { # kind dest
  local f n d
  for f in "$T/aar-files/$1"/*.aar; do
    n=$(basename "$f" .aar); d=$A/$1/$n
    mkdir -p "$d"; unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}
unpack main "$T/classes"
if [ -d "$T/aar-files/test" ]; then unpack test "$T/test-classes"; fi

# ---- 2. make library res digestible for aapt v1 (they were compiled by aapt2 for API 31+)
RES_ARGS=(-S "$BASE/src/main/res")          # first -S wins: app overrides libraries
for d in "$A"/main/*/; do
  d=${d%/}
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  for q in "$d"/res/*-v[0-9]*; do            # drop -v30.. dirs (android:attrs/colors unknown to API 29)
    [ -d "$q" ] || continue
    v=$(echo "$q" | sed -n 's/.*-v\([0-9][0-9]*\)$/\1/p')
    if [ -n "$v" ] && [ "$v" -gt $MAX_API ]; then rm -rf "$q"; fi
  done
  # values: <id name=x/> -> <item type="id" ...>; no format= on android: attrs; "30%" dimens -> fraction items
  find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
      s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<attr format="[^"]*" name="(android:[^"]+)"}{<attr name="$1"}g;
      s{<attr name="(android:[^"]+)" format="[^"]*"}{<attr name="$1"}g;
      s{<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
    ' {} +
  # other xml: aapt v1 cannot resolve forward @id/ references -> @+id/
  find "$d/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
  RES_ARGS+=(-S "$d/res")
done

# ---- 3. aapt v1: resource APK + app R.java + R.txt (all symbols, final ids)
mkdir -p "$T/gen-r/src" "$T/merged-assets"
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -m -J "$T/gen-r/src" --custom-package "$PKG" --output-text-symbols "$T/gen-r" \
  -F "$T/resources.ap_"

# ---- 4. R for each library package, restricted to the symbols of its own R.txt, values from the app's R.txt
for d in "$A"/main/*/; do
  d=${d%/}; [ -s "$d/R.txt" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$PKG" ] || continue
  out=$T/gen-r/src/${p//.//}/R.java; [ -f "$out" ] && continue   # two AARs, one package: first wins
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$p" '
    FNR==NR { full[$1" "$2" "$3]=$0; next }
    { k=$1" "$2" "$3; if ((k in full) && !(k in seen)) { seen[k]=1; t=$2; if (!(t in body)) types[++nt]=t;
        line=full[k]; split(line, f, " ");
        if ($1=="int") body[t]=body[t] "    public static final int " $3 " = " f[4] ";\n";
        else body[t]=body[t] "    public static final int[] " $3 " = " substr(line, index(line,"{")) ";\n" }
      else if (!(k in full)) missing++ }
    END { print "package " pkg ";\n/** generated from R.txt by build-android.sh */\npublic final class R {";
          for (i=1;i<=nt;i++) printf "  public static final class %s {\n%s  }\n", types[i], body[types[i]];
          print "}"; if (missing) printf "%s: %d symbols of its R.txt not in the merged table\n", pkg, missing > "/dev/stderr" }
  ' "$T/gen-r/R.txt" "$d/R.txt" > "$out"
done
"$JH/bin/javac" -nowarn -encoding UTF-8 -d "$T/classes" $(find "$T/gen-r/src" -name '*.java')

# ---- 5. JNI libraries
for c in "$BASE"/stubs/c/*.c; do
  [ -f "$c" ] || continue
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$T/native/lib$(basename "$c" .c).so" "$c"
done

# ---- 6. Robolectric build-system integration (binary resources)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_resources=$BASE/src/main/res
android_merged_assets=${ASSETS[1]:-$T/merged-assets}
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
EOP
echo "build-android.sh: $(ls "$A/main" | wc -l) AARs, $(find "$T/gen-r/src" -name R.java | wc -l) R classes, resources.ap_ $(stat -c %s "$T/resources.ap_") bytes"
