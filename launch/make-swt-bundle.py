# Repackages Debian's SWT jar (its manifest says 3.114 but it holds the 4.26 code and natives) as the OSGi bundle
# org.eclipse.swt 3.122.0 exporting every package.  Usage: make-swt-bundle.py OUT.jar
import zipfile, re, sys
src = '/usr/share/java/org.eclipse.swt-4.x.jar'
zi = zipfile.ZipFile(src)
pk = sorted({n.rsplit('/', 1)[0].replace('/', '.') for n in zi.namelist() if n.endswith('.class') and '/' in n})
exp = ','.join(p + ';version="3.122.0"' + (';x-internal:=true' if '.internal' in p else '') for p in pk)
mf = f"""Manifest-Version: 1.0
Bundle-ManifestVersion: 2
Bundle-Name: Standard Widget Toolkit (Debian 4.26, repackaged)
Bundle-SymbolicName: org.eclipse.swt;singleton:=true
Bundle-Version: 3.122.0.v4956r13
Bundle-RequiredExecutionEnvironment: JavaSE-11
Eclipse-ExtensibleAPI: true
DynamicImport-Package: org.eclipse.swt.accessibility2, org.mozilla.xpcom
Export-Package: {exp}
"""
def wrap(text):
    out = []
    for line in text.split('\n'):
        out.append(line[:70]); rest = line[70:]
        while rest: out.append(' ' + rest[:69]); rest = rest[69:]
    return '\r\n'.join(out)
zo = zipfile.ZipFile(sys.argv[1], 'w', zipfile.ZIP_DEFLATED)
zo.writestr('META-INF/MANIFEST.MF', wrap(mf))
for it in zi.infolist():
    if it.filename == 'META-INF/MANIFEST.MF' or re.match(r'META-INF/.*\.(SF|RSA|DSA)$', it.filename): continue
    zo.writestr(it, zi.read(it.filename))
zo.close()
