#!/usr/bin/env bash
# Compiles the app without Gradle (Maven runs it in generate-sources; see BUILD notes in README.md):
# AARs unzipped (support-library ones jetified, res mended for aapt v1), aapt makes R and the
# resource APK, Glide's processor makes GlideApp, kotlinc (with the synthetic-view plugin) compiles
# the sources named in build/sources.txt, and their Java files are staged for Maven's javac.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${BUILD_DIR:-target}
FW=/usr/share/android-framework-res/framework-res.apk
CP=$(cat $T/classpath.txt)
mkdir -p $T/classes $T/aar $T/generated-sources/r $T/generated-sources/glide

# 1. AARs: unzip once; classes into target/classes, res mended for aapt v1.
for f in $T/aars/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  [ -d "$d" ] && continue
  case "$n" in vlayout-*|bga-banner-*)
    java -cp "$T/tools/jetifier/*" build/Jetify.java "$f" "$T/aars-$n.aar"; f=$T/aars-$n.aar ;;
  esac
  mkdir -p "$d" && unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
      's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
       s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g;
       s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="$1"/g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
  fi
done

# 2. aapt: the resource APK and one R for the app and every library package.
RES=(-S src/main/res); PKGS=com.aibaotong.app:com.milavel.base
for d in $T/aar/*/; do
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && PKGS=$PKGS:$p
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
  -I $FW -J $T/generated-sources/r --extra-packages "$PKGS" -F $T/app.ap_
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.milavel.app.shumagang
PROPS

# 3. The sources named in build/sources.txt.
SRC=(); while read -r s; do case "$s" in ''|'#'*) ;; *) SRC+=("$s");; esac; done < "${SOURCES:-build/sources.txt}"
mapfile -t KT < <(find "${SRC[@]}" -name '*.kt' | sort)
mapfile -t JAVA < <(find "${SRC[@]}" -name '*.java' | sort)

# 4. Glide's GlideApp from the @GlideModule class.
GM=$(grep -l '^@GlideModule' "${JAVA[@]}" /dev/null || true)
if [ -n "$GM" ]; then
  javac -proc:only -nowarn -processorpath "$(ls $T/tools/glide/*.jar | tr "\n" :)" -cp "$T/classes:$CP" \
    -s $T/generated-sources/glide -d $T/generated-sources/glide $GM $(find $T/generated-sources/r -name R.java)
fi
mapfile -t GEN < <(find $T/generated-sources/r $T/generated-sources/glide -name '*.java')

# 5. kotlinc, with the Java sources and generated ones visible to it.
if [ ${#KT[@]} -gt 0 ]; then
  java -Xmx3g -cp "$T/tools/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect \
    -java-parameters -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:warn -jvm-target 1.8 -nowarn -d $T/classes -cp "$T/classes:$CP" \
    -Xplugin=$(ls $T/tools/kplugin/*.jar) -P plugin:org.jetbrains.kotlin.android:package=com.milavel.app.shumagang \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" "${KT[@]}" "${JAVA[@]}" "${GEN[@]}"
fi

# 6. Stage the Java files, package folders kept, for Maven's javac.
rm -rf $T/staged-java && mkdir -p $T/staged-java
for f in "${JAVA[@]}" "${GEN[@]}"; do
  p=$(sed -n 's/^package \([a-zA-Z0-9_.]*\).*/\1/p' "$f" | head -1 | tr . /)
  mkdir -p "$T/staged-java/$p" && cp "$f" "$T/staged-java/$p/"
done
