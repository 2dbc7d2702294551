#!/usr/bin/env bash
# Build step run by maven-antrun-plugin at generate-sources: unpacks the AARs that
# maven-dependency-plugin copied to target/aar, patches their resources for Debian's aapt1,
# puts their classes on the class path, generates every R class with aapt and writes the
# config Robolectric reads to find the app's resources.
set -euo pipefail
target="$1"; framework="$2"
base="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aar"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

for aar in $(find "$aars" -name '*.aar' 2>/dev/null); do
  dir="$(dirname "$aar")"
  [ -f "$dir/.unpacked" ] && continue
  unzip -qo "$aar" -d "$dir"
  if [ -d "$dir/res" ]; then
    perl -0pi -e '
      s{<attr name="android:lStar"\s*/>}{<attr name="android_lStar" format="float"/>}g;
      s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
      s{(<attr name="android:[^"]+")\s+format="[^"]*"}{$1}g;
      s{<attr format="[^"]*"\s+(name="android:[^"]+")}{<attr $1}g;
      s{<dimen name="([^"]+)">([0-9.]+%p?)</dimen>}{<item type="dimen" format="fraction" name="$1">$2</item>}g;
    ' $(find "$dir/res" -name '*.xml')
    if [ -d "$dir/res/layout" ] || ls -d "$dir"/res/layout-* >/dev/null 2>&1; then
      perl -pi -e 's{"\@id/}{"\@+id/}g' $(find "$dir/res" -path '*/layout*' -name '*.xml')
    fi
    # Inline <macro> definitions into each @macro/ use, then drop the definitions.
    if grep -rqs '<macro ' "$dir/res"; then
      perl -e '
        my %m; my @files = @ARGV;
        for my $f (@files) { local $/; open my $h, "<", $f or next; my $t = <$h>;
          while ($t =~ m{<macro name="([^"]+)">([^<]*)</macro>}g) { $m{$1} = $2 } }
        for (1..5) { for my $k (keys %m) { $m{$k} =~ s{\@macro/([A-Za-z0-9_.]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge } }
        for my $f (@files) { local $/; open my $h, "<", $f or next; my $t = <$h>; close $h; my $o = $t;
          $t =~ s{\s*<macro name="[^"]+">[^<]*</macro>}{}g;
          $t =~ s{\@macro/([A-Za-z0-9_.]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge;
          if ($t ne $o) { open my $w, ">", $f; print $w $t; close $w } }
      ' $(find "$dir/res" -name '*.xml')
    fi
  fi
  touch "$dir/.unpacked"
done

stamp="$target/.classes-unpacked"
if [ ! -f "$stamp" ]; then
  for jar in $(find "$aars/compile" "$aars/runtime" "$aars/provided" -name 'classes.jar' -o -path '*/libs/*.jar' 2>/dev/null); do
    unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' || [ $? -eq 11 ]
  done
  for jar in $(find "$aars/test" -name 'classes.jar' -o -path '*/libs/*.jar' 2>/dev/null); do
    unzip -qo "$jar" -d "$target/test-classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' || [ $? -eq 11 ]
  done
  touch "$stamp"
fi

resdirs=(-S "$base/src/main/res"); pkgs=()
for dir in $(find "$aars" -mindepth 2 -maxdepth 2 -type d | sort); do
  if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    resdirs+=(-S "$dir/res")
    pkgs+=("$(perl -ne 'if (/package="([^"]+)"/) { print $1; exit }' "$dir/AndroidManifest.xml")")
  fi
done
extra="$(IFS=:; echo "${pkgs[*]}")"
aapt package -f -m --auto-add-overlay --max-res-version 29 \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${resdirs[@]}" \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.melvovio.isubway
PROPS

# The key of the local server that plays the app's servers in the tests, at the host the base URL
# setting names (this machine); the test JVM trusts it (surefire's javax.net.ssl.trustStore).
store="$target/local-server.p12"
if [ -z "$(find "$store" -mtime -20 2>/dev/null)" ]; then
  host="$(sed -n 's|.*<string name="baseURL">\([^:<]*\).*|\1|p' "$base/src/main/res/values/strings.xml")"
  case "$host" in *[a-z]*) san="dns:$host" ;; *) san="ip:$host,dns:localhost" ;; esac
  rm -f "$store"
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 30 -dname "CN=$host" -ext "san=$san" \
    -storetype PKCS12 -keystore "$store" -storepass changeit -keypass changeit >/dev/null
fi
