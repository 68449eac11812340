#!/bin/bash
# Starts the Eclipse 4.26 IDE workbench (Debian's bundles) with this plug-in and the stand-in Martini server.
# Builds the bundle if needed, prepares the host under target/host and a fresh run folder under target/run.
# On $DISPLAY, or on an Xvfb (:77) that it starts when there is none. The OSGi console reads this script's stdin.
set -e
cd "$(dirname "$0")"
ROOT=$PWD HOST=$PWD/target/host RUN=$PWD/target/run
PACKAGES="xvfb x11-utils libswt-cairo-gtk-4-jni libequinox-launcher-java \
 libeclipse-ui-ide-application-java libeclipse-ui-forms-java libeclipse-ui-navigator-java \
 libeclipse-ui-navigator-resources-java libeclipse-jface-databinding-java libequinox-event-java libequinox-console-java \
 libeclipse-e4-ui-swt-gtk-java libeclipse-e4-ui-progress-java libeclipse-ui-themes-java libeclipse-ui-editors-java \
 libeclipse-ui-workbench-texteditor-java libeclipse-ui-views-properties-tabbed-java libeclipse-compare-java \
 libeclipse-search-java libbatik-java libcommons-jxpath-java libeclipse-emf-ecore-change-java libeclipse-emf-edit-java"
if ! dpkg -s $PACKAGES >/dev/null 2>&1; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q $PACKAGES maven python3
fi

# The bundle
JAR=target/io.toro.coder.endpoint.ui-1.0.0.jar
if [ ! -f $JAR ] || [ -n "$(find src stubs META-INF plugin.xml icons pom.xml -newer $JAR -print -quit)" ]; then
  mvn -q -B package -DskipTests
fi

# Bundles the host lacks, from Maven Central, and Debian's SWT repackaged
mkdir -p $HOST/bundles
for a in org.osgi:org.osgi.service.prefs:1.1.2 org.osgi:org.osgi.service.event:1.4.1 org.osgi:org.osgi.service.component:1.5.0 \
  org.osgi:org.osgi.service.cm:1.6.1 org.osgi:org.osgi.service.device:1.1.1 org.osgi:org.osgi.service.metatype:1.4.1 \
  org.osgi:org.osgi.service.provisioning:1.2.0 org.osgi:org.osgi.service.upnp:1.2.1 org.osgi:org.osgi.service.useradmin:1.1.1 \
  org.osgi:org.osgi.service.wireadmin:1.0.2 org.osgi:org.osgi.util.promise:1.2.0 org.osgi:org.osgi.util.function:1.2.0 \
  org.apache.felix:org.apache.felix.scr:2.2.4 org.apache.felix:org.apache.felix.gogo.runtime:1.1.6 \
  org.apache.felix:org.apache.felix.gogo.shell:1.1.4 org.apache.felix:org.apache.felix.gogo.command:1.1.2 \
  org.bouncycastle:bcpg-jdk18on:1.72 org.bouncycastle:bcprov-jdk18on:1.72 org.bouncycastle:bcutil-jdk18on:1.72 \
  javax.servlet:javax.servlet-api:3.1.0 org.eclipse.xtext:org.eclipse.xtext.xbase.lib:2.29.0 \
  org.eclipse.xtend:org.eclipse.xtend.lib:2.29.0 org.eclipse.xtend:org.eclipse.xtend.lib.macro:2.29.0 \
  com.google.guava:guava:30.1-jre com.google.guava:failureaccess:1.0.1 org.apache.commons:commons-lang3:3.12.0 \
  org.slf4j:slf4j-api:1.7.36 org.slf4j:slf4j-simple:1.7.36 org.eclipse.xtext:org.eclipse.xtext:2.29.0 \
  org.eclipse.xtext:org.eclipse.xtext.util:2.29.0 ch.qos.reload4j:reload4j:1.2.22; do
  IFS=: read g n v <<< "$a"
  [ -f $HOST/bundles/$n-$v.jar ] || mvn -q -B dependency:copy -Dartifact=$a -DoutputDirectory=$HOST/bundles
done
# The Xtext runtime's own dependencies, made bundles (kept out of bundles/ until then)
if [ ! -f $HOST/bundles/guice-5.1.0.jar ]; then
  for a in com.google.inject:guice:5.1.0 org.antlr:antlr-runtime:3.2 aopalliance:aopalliance:1.0 \
    com.google.errorprone:error_prone_annotations:2.11.0; do
    mvn -q -B dependency:copy -Dartifact=$a -DoutputDirectory=$HOST/xtext-dl
  done
  python3 launch/xtext-bundles.py $HOST/xtext-dl $HOST/bundles
fi
[ -f $HOST/bundles/org.eclipse.swt_3.122.0.jar ] || python3 launch/make-swt-bundle.py $HOST/bundles/org.eclipse.swt_3.122.0.jar
[ -f $HOST/jdk-packages.txt ] || for m in $(java --list-modules | sed 's/@.*//'); do
  java --describe-module $m 2>/dev/null | awk '/^exports /{print $2}'; done | sort -u > $HOST/jdk-packages.txt

# config.ini from the bundle closure of the workbench and this plug-in
( ls $HOST/bundles/*.jar; echo $ROOT/$JAR; ls /usr/lib/eclipse/plugins/*.jar | grep -v launcher
  for j in /usr/share/java/*.jar; do [ -L $j ] || echo $j; done | grep -v -E 'eclipse-|equinox-|org.eclipse.swt|felix.scr|gogo' ) > $HOST/pool.txt
python3 launch/closure.py $HOST/pool.txt $HOST/jdk-packages.txt org.eclipse.ui.ide.application org.eclipse.ui.navigator \
  org.eclipse.ui.forms org.eclipse.equinox.event org.apache.felix.scr org.eclipse.e4.ui.css.swt.theme org.eclipse.ui.themes \
  org.eclipse.e4.ui.workbench.addons.swt org.eclipse.equinox.console org.apache.felix.gogo.shell org.apache.felix.gogo.command \
  org.eclipse.osgi.services org.eclipse.e4.ui.swt.gtk org.eclipse.ui.navigator.resources slf4j.simple \
  io.toro.coder.endpoint.ui > $HOST/closure.txt
grep ^P $HOST/closure.txt && echo "WARNING: unresolved bundles (above)"
declare -A SL=( [org.eclipse.equinox.common]='@2:start' [org.apache.felix.scr]='@2:start' [org.eclipse.equinox.event]='@2:start'
  [org.eclipse.core.runtime]='@4:start' [org.eclipse.equinox.console]='@4:start' [io.toro.coder.endpoint.ui]='@4:start' )
list=$(awk '$1=="B"{print $2, $4}' $HOST/closure.txt | while read bsn path; do printf ',reference:file:%s%s' $path "${SL[$bsn]}"; done)
mkdir -p $HOST/configuration
cat > $HOST/configuration/config.ini <<EOT
osgi.framework=file:/usr/lib/eclipse/plugins/org.eclipse.osgi_3.18.200.jar
osgi.bundles=${list#,}
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
eclipse.ignoreApp=false
osgi.configuration.cascaded=false
osgi.console.enable.builtin=false
EOT

# A fresh run folder: workspace and a copy of the sample Martini home
rm -rf $RUN $HOST/configuration/org.eclipse.*; mkdir -p $RUN
[ -d stubs/martini-home ] && cp -r stubs/martini-home $RUN/martini-home

if [ -z "$DISPLAY" ]; then
  export DISPLAY=:77
  xdpyinfo >/dev/null 2>&1 || { Xvfb :77 -screen 0 1400x900x24 -nolisten tcp >$RUN/xvfb.log 2>&1 & sleep 2; }
fi
export GDK_BACKEND=x11 NO_AT_BRIDGE=1
exec java -Xmx1g -Djava.library.path=/usr/lib/jni -Dosgi.requiredJavaVersion=17 \
  -Dcoder.instances=local,$RUN/martini-home,http://localhost:8080 \
  -jar /usr/lib/eclipse/plugins/org.eclipse.equinox.launcher_1.6.400.jar \
  -install file:$HOST/ -configuration file:$HOST/configuration/ -data $RUN/workspace \
  -os linux -ws gtk -arch $(uname -m) -consoleLog -console -clean "$@"
