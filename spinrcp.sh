#!/usr/bin/env bash
# Starts SpinRCP, building it first when a source is newer than the build:
#   ./spinrcp.sh [-data <workspace folder>] [more Eclipse arguments]   (workspace default: ~/spinrcp-workspace)
#   ./spinrcp.sh test    builds, then runs the tests inside the running program (needs a display)
set -euo pipefail
cd "$(dirname "$0")"
root=$(pwd)
mode=run
if [ "${1:-}" = test ]; then mode=test; shift; fi

jar=plugin/target/org.um.feri.spin.rcp-1.0.0.jar
if [ $mode = test ] || [ ! -f "$jar" ] || [ ! -f tests/target/org.um.feri.spin.rcp.tests-1.0.0.jar ] \
		|| [ -n "$(find pom.xml */pom.xml wrap src stubs tests plugin.xml META-INF icons -name target -prune -o -newer "$jar" -type f -print | head -1)" ]; then
	mvn -B -q package
fi

# an Equinox install: every bundle of the build, the plug-in, and for the tests its test fragment
install=$root/plugin/target/equinox-$mode
rm -rf "$install"
mkdir -p "$install/configuration"
osgi=$(ls "$root"/plugin/target/bundles/org.eclipse.osgi-*.jar)
bundles=""
for b in "$root"/plugin/target/bundles/*.jar "$root/$jar" $([ $mode = test ] && echo "$root"/tests/target/org.um.feri.spin.rcp.tests-1.0.0.jar); do
	name=$(unzip -p "$b" META-INF/MANIFEST.MF | tr -d '\r' | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p')
	case "$name" in
		"" | org.eclipse.osgi) continue ;;
		org.eclipse.equinox.common | org.apache.felix.scr | org.eclipse.equinox.event) b="$b@2:start" ;;
		org.eclipse.core.runtime) b="$b@4:start" ;;
	esac
	bundles="$bundles${bundles:+,}reference:file:$b"
done
app=org.um.feri.spin.rcp.application
[ $mode = test ] && app=org.um.feri.spin.rcp.testapp
cat > "$install/configuration/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=$app
INI

data=$HOME/spinrcp-workspace
[ $mode = test ] && data=$(mktemp -d) && set -- -data "$data" "$@"
case " $* " in *" -data "*) ;; *) set -- -data "$data" "$@" ;; esac
exec java -Dosgi.framework="file:$osgi" -jar "$root"/plugin/target/launcher/org.eclipse.equinox.launcher-*.jar \
	-install "$install" -configuration "$install/configuration" -application $app -consoleLog -nosplash -clean "$@"
