# xtext-bundles.py DL_DIR OUT_DIR : makes OSGi bundles of the Xtext runtime's dependencies downloaded from Maven Central
# into DL_DIR: guice 5.1.0 with its javax.annotation import optional (otherwise only jsr305 would satisfy it, and jsr305
# must not be in the runtime), and antlr-runtime 3.2, aopalliance 1.0, error_prone_annotations 2.11.0 wrapped as bundles.
import re, sys, zipfile
dl, out = sys.argv[1], sys.argv[2]

def wrap_lines(text):
    lines = []
    for line in text.split('\n'):
        while len(line) > 70:
            lines.append(line[:70]); line = ' ' + line[70:]
        lines.append(line)
    return '\r\n'.join(lines)

def rewrite(src, dst, manifest):
    zin = zipfile.ZipFile(src); zout = zipfile.ZipFile(dst, 'w', zipfile.ZIP_DEFLATED)
    zout.writestr('META-INF/MANIFEST.MF', wrap_lines(manifest(zin)))
    for item in zin.infolist():
        if item.filename != 'META-INF/MANIFEST.MF' and not re.match(r'META-INF/.*\.(SF|RSA|DSA)$', item.filename):
            zout.writestr(item, zin.read(item.filename))
    zout.close()

def optional_javax_annotation(zin):
    text = zin.read('META-INF/MANIFEST.MF').decode().replace('\r', '').replace('\n ', '').strip()
    return text.replace('javax.annotation;version="[3.0,4)"', 'javax.annotation;version="[3.0,4)";resolution:=optional') + '\n'

def bundle(bsn, version):
    def manifest(zin):
        packages = sorted({n.rsplit('/', 1)[0].replace('/', '.') for n in zin.namelist()
                           if n.endswith('.class') and '/' in n and not n.startswith('META-INF')})
        return ('Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: %s\nBundle-Version: %s\nExport-Package: %s\n'
                % (bsn, version, ','.join('%s;version="%s"' % (p, version) for p in packages)))
    return manifest

rewrite(dl + '/guice-5.1.0.jar', out + '/guice-5.1.0.jar', optional_javax_annotation)
rewrite(dl + '/antlr-runtime-3.2.jar', out + '/org.antlr.runtime_3.2.0.jar', bundle('org.antlr.runtime', '3.2.0'))
rewrite(dl + '/aopalliance-1.0.jar', out + '/org.aopalliance_1.0.0.jar', bundle('org.aopalliance', '1.0.0'))
rewrite(dl + '/error_prone_annotations-2.11.0.jar', out + '/com.google.errorprone.annotations_2.11.0.jar',
        bundle('com.google.errorprone.annotations', '2.11.0'))
