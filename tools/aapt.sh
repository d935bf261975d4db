#!/usr/bin/env bash
# Build step run by the pom: makes R with Debian's aapt from src/main/res and the AARs' res,
# the resource package that Robolectric reads, and puts the AARs' classes on the class path.
# aapt v1 can't read some aapt2-only syntax in the AARs' res: it is rewritten to the same meaning.
set -euo pipefail
FW=$1
T=target
rm -rf $T/aar-res $T/generated-sources/r $T/rtxt
mkdir -p $T/aar-res $T/generated-sources/r $T/rtxt $T/classes $T/test-config/com/android/tools
rm -rf $T/aar $T/test-aar; mkdir -p $T/aar $T/test-aar
for a in $T/aars/*.aar; do unzip -qo "$a" -d $T/aar/$(basename "$a" .aar); done
unzip -qo $T/test-aars/monitor.aar classes.jar -d $T/test-aar && mv $T/test-aar/classes.jar $T/test-aar/monitor.jar
args=()
for d in $T/aar/*/; do
  n=$(basename "$d")
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d $T/classes; done
  if [ -d "$d/res" ]; then
    cp -r "$d/res" $T/aar-res/$n
    find $T/aar-res/$n -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
      -e '/<macro /d' {} +
    ids=$( (grep -rhoE '@id/[A-Za-z0-9_]+' $T/aar-res/$n || true) | sort -u | sed -E 's#@id/(.*)#<item type="id" name="\1"/>#')
    mkdir -p $T/aar-res/$n/values
    printf '<resources>%s</resources>\n' "$ids" > $T/aar-res/$n/values/aapt_ids.xml
    args+=(-S $T/aar-res/$n)
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  "${assets[@]}" -I "$FW" -F $T/app.ap_ -J $T/generated-sources/r --output-text-symbols $T/rtxt
# Each library's R, with the ids of the app's R.txt.
for d in $T/aar/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  out=$T/generated-sources/r/${pkg//.//}
  mkdir -p "$out"
  awk -v pkg="$pkg" 'FNR == NR { k = $2 " " $3; v = $4; for (i = 5; i <= NF; i++) v = v " " $i; val[k] = v; next }
    { k = $2 " " $3; if (!(k in val)) next; by[$2] = by[$2] sprintf("    public static %s %s = %s;\n", $1, $3, $1 == "int[]" ? "new int[]" val[k] : val[k]) }
    END { printf "package %s;\n\npublic final class R {\n", pkg; for (t in by) printf "  public static final class %s {\n%s  }\n", t, by[t]; print "}" }' \
    $T/rtxt/R.txt "$d/R.txt" > "$out/R.java"
done
cat > $T/test-config/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.km.autobackgrounderaser
P
