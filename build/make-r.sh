#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AARs that copy-dependencies put in target/aar/{main,test}
# (classes into target/classes or target/test-classes), then makes R.java (target/generated-sources/r)
# and target/resources.ap_ with Debian's aapt v1 from src/main/res and the libraries' res.
# aapt v1 needs, beside src/main/res/values/public.xml, a pin for every other resource type (away from
# 0x01) and enough entries of each pinned type: both are generated here into target/aapt/pins.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target W=target/aapt R=target/generated-sources/r APK=target/resources.ap_
FW=/usr/share/android-framework-res/framework-res.apk PUB=src/main/res/values/public.xml
if [ -f $APK ] && [ -d $R ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml build pom.xml $T/aar -newer $APK | head -1)" ]; then
  exit 0
fi
rm -rf $W $R $APK; mkdir -p $W/lib $W/test $W/pins/res/values $W/pass1 $R $T/classes $T/test-classes
unpack() { # aar dir, classes dir, work subdir
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    local d=$W/$3/$(basename "$a" .aar); unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  done
  return 0
}
unpack $T/aar/main $T/classes lib; unpack $T/aar/test $T/test-classes test

# Libraries' res: rewrite what only AAPT2 accepts; collect -S dirs and packages with symbols.
S=() PK=()
for d in $W/lib/*; do
  [ -d "$d/res" ] || continue
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  S+=(-S "$d/res")
  [ -s "$d/R.txt" ] && PK+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
AAPT=(aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW)

# Pass 1, without public.xml: how many resources each type has, and one name of each.
cp -r src/main/res $W/pass1/res; rm -f $W/pass1/res/values/public.xml
"${AAPT[@]}" -S $W/pass1/res "${S[@]}" -F $W/pass1.ap_
aapt dump resources $W/pass1.ap_ | sed -nE 's#.*spec resource 0x[0-9a-f]+ [^:]+:([^/]+)/([^:]+):.*#\1 \2#p' |
  awk '{n[$1]++; if(!($1 in f))f[$1]=$2} END{for(t in n)print t, n[t], f[t]}' | sort > $W/types.txt

# Pins: each unpinned type gets a free type id from 0x02 on; each pinned type is padded past its highest index.
sed -nE 's#.*<public type="([^"]+)" name="[^"]+" id="0x7f([0-9a-fA-F]{2})([0-9a-fA-F]{4})".*#\1 \2 \3#p' $PUB |
awk -v out=$W/pins/res 'function hx(s, i,n){for(i=1;i<=length(s);i++)n=n*16+index("0123456789abcdef",substr(tolower(s),i,1))-1; return n}
  NR==FNR{used[$1]=1; u[hx($2)]=1; e=hx($3)+1; if(e>need[$1])need[$1]=e; next}
  {cnt[$1]=$2; first[$1]=$3; ts[++nt]=$1}
  END{v=out "/values/zz_pins.xml"; print "<resources>" > v; id=2
    for(k=1;k<=nt;k++) if(!((t=ts[k]) in used)){while(u[id])id++; u[id]=1; printf "  <public type=\"%s\" name=\"%s\" id=\"0x7f%02x0000\"/>\n", t, first[t], id++ > v}
    for(t in need) for(i=cnt[t]; i<need[t]; i++){p="zz_pad_" t "_" i
      if(t=="attr")print "  <attr name=\"" p "\" format=\"string\"/>" > v
      else if(t=="id")print "  <item type=\"id\" name=\"" p "\"/>" > v
      else if(t=="color")print "  <color name=\"" p "\">#0000</color>" > v
      else if(t=="string")print "  <string name=\"" p "\">-</string>" > v
      else if(t=="dimen"||t=="integer"||t=="bool")print "  <item type=\"" t "\" name=\"" p "\" format=\"string\">0</item>" > v
      else if(t=="layout"||t=="drawable"){f=out "/" t "/" p ".xml"; system("mkdir -p " out "/" t)
        print (t=="layout" ? "<View xmlns:android=\"http://schemas.android.com/apk/res/android\"/>" : "<shape/>") > f; close(f)}
      else {print "make-r.sh: cannot pad resource type " t > "/dev/stderr"; exit 1}}
    print "</resources>" > v}' - $W/types.txt

"${AAPT[@]}" -S src/main/res -S $W/pins/res "${S[@]}" -J $R --extra-packages "$(IFS=:; echo "${PK[*]}")" -F $APK

# Every id in public.xml must come out as pinned.
APP=$R/$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | cut -d'"' -f2 | tr . /)/R.java
sed -nE 's#.*<public type="([^"]+)" name="([^"]+)" id="(0x[0-9a-fA-F]{8})".*#\1 \2 \3#p' $PUB |
awk 'NR==FNR{gsub(/[.]/, "_", $2); want[$1 " " $2]=tolower($3); next} /public static final class/{t=$5}
  /public static final int /{split($5,a,"[=;]"); k=t " " a[1]; if(k in want){if(tolower(a[2])!=want[k])bad=bad "\n  " k " is " a[2] " not " want[k]; delete want[k]}}
  END{for(k in want)bad=bad "\n  " k " missing"; if(bad){print "make-r.sh: public.xml ids not kept:" bad > "/dev/stderr"; exit 1}}' - "$APP"
