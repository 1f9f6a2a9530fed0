#!/usr/bin/env python3
"""The Android steps that Maven has no plugin for, run in the initialize phase:
unpack the AARs into target/classes, relocate the Kotlin Android Extensions compiler plugin
for kotlin-maven-plugin's (unshaded) compiler, run Debian's aapt over the app's and the AARs'
resources, write and compile the R classes, and write Robolectric's test config.

usage: prepare.py <project dir> <build dir> <framework-res.apk>"""
import glob
import hashlib
import os
import re
import struct
import subprocess
import sys
import zipfile

BASE, TARGET, FRAMEWORK = sys.argv[1:4]
CLASSES = os.path.join(TARGET, 'classes')
UNPACKED = os.path.join(TARGET, 'aar')
RES = os.path.join(BASE, 'src', 'main', 'res')
MANIFEST = os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml')
APP_PACKAGES = ['com.quamevo.camera', 'com.quamevo.cameralibrary', 'com.quamevo.scan',
                'com.quamevo.libs.api', 'com.quamevo.browser', 'com.zenronix.permissionlib']
JAVA_MAJOR = 61  # JDK 17


def extract_classes(jar_bytes, classes=CLASSES):
    with zipfile.ZipFile(jar_bytes) as jar:
        for entry in jar.infolist():
            if entry.is_dir() or (entry.filename.startswith('META-INF/') and not entry.filename.endswith('.kotlin_module')):
                continue
            data = jar.read(entry)
            if entry.filename.endswith('.class') and struct.unpack('>H', data[6:8])[0] > JAVA_MAJOR:
                data = data[:6] + struct.pack('>H', JAVA_MAJOR) + data[8:]
            path = os.path.join(classes, entry.filename)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as out:
                out.write(data)


def unpack_test_aars():
    """The AARs that only tests use (Robolectric's androidx.test ones): classes into target/test-classes."""
    for aar in glob.glob(os.path.join(TARGET, 'test-aars', '*.aar')):
        if not os.path.exists(os.path.join(TARGET, 'aars', os.path.basename(aar))):
            with zipfile.ZipFile(aar) as z:
                extract_classes(z.open('classes.jar'), os.path.join(TARGET, 'test-classes'))


def fix_aar_res(res):
    """aapt1 refuses three things in these AARs; mend the unpacked copies."""
    for path in glob.glob(os.path.join(res, 'values*', '*.xml')):
        text = open(path, encoding='utf-8').read()
        fixed = re.sub(r'<id name=("[^"]+")\s*/>', r'<item type="id" name=\1/>', text)
        fixed = re.sub(r'<attr\b[^>]*name="android:[^"]*"[^>]*>',
                       lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), fixed)
        if fixed != text:
            open(path, 'w', encoding='utf-8').write(fixed)


def unpack_aars():
    """Each AAR: classes and libs into target/classes, res and R.txt kept; returns (package, dir)."""
    aars = []
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aars', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(UNPACKED, name)
        if not os.path.exists(os.path.join(out, '.done')):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
                for entry in z.namelist():
                    if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                        extract_classes(z.open(entry))
            fix_aar_res(os.path.join(out, 'res'))
            open(os.path.join(out, '.done'), 'w').close()
        package = re.search(r'package="([^"]+)"', open(os.path.join(out, 'AndroidManifest.xml')).read()).group(1)
        aars.append((package, out))
    return aars


def forward_ids(dirs):
    """Material's layouts use @id/x before its @+id/x: declare every @+id up front."""
    ids = set()
    for d in dirs:
        for path in glob.glob(os.path.join(d, 'layout*', '*.xml')):
            ids.update(re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()))
    out = os.path.join(UNPACKED, '_ids', 'values')
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'ids.xml'), 'w') as f:
        f.write('<resources>\n%s</resources>\n' % ''.join(
            '    <item type="id" name="%s"/>\n' % i for i in sorted(ids)))
    return os.path.dirname(out)


def relocate_kae():
    """The published plugin is built for the embeddable compiler: undo its package relocation."""
    src = os.path.join(TARGET, 'kae', 'kotlin-android-extensions-embeddable.jar')
    dst = os.path.join(TARGET, 'kae', 'kotlin-android-extensions.jar')
    if os.path.exists(dst) and os.path.getmtime(dst) >= os.path.getmtime(src):
        return
    slash = re.compile(rb'org/jetbrains/kotlin/(?=(com/intellij|com/google|org/jdom|org/picocontainer|it/unimi|gnu/trove|javax/inject)/)')
    dot = re.compile(rb'org\.jetbrains\.kotlin\.(?=(com\.intellij|com\.google|org\.jdom|org\.picocontainer|it\.unimi|gnu\.trove|javax\.inject)\.)')

    def fix(s):
        return dot.sub(b'', slash.sub(b'', s))

    with zipfile.ZipFile(src) as zin, zipfile.ZipFile(dst, 'w', zipfile.ZIP_DEFLATED) as zout:
        for entry in zin.infolist():
            data = zin.read(entry)
            zout.writestr(fix(entry.filename.encode()).decode(),
                          relocate_class(data, fix) if entry.filename.endswith('.class') else fix(data))


def relocate_class(data, fix):
    out = bytearray(data[:10])
    count = struct.unpack('>H', data[8:10])[0]
    i, index = 10, 1
    sizes = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 16: 3, 19: 3, 20: 3, 9: 5, 10: 5, 11: 5, 12: 5, 17: 5, 18: 5, 15: 4}
    while index < count:
        tag = data[i]
        if tag == 1:
            length = struct.unpack('>H', data[i + 1:i + 3])[0]
            text = fix(data[i + 3:i + 3 + length])
            out += bytes([1]) + struct.pack('>H', len(text)) + text
            i += 3 + length
        else:
            out += data[i:i + sizes[tag]]
            i += sizes[tag]
            if tag in (5, 6):
                index += 1
        index += 1
    return bytes(out + data[i:])


def run_aapt(aars):
    res_dirs = [RES] + [os.path.join(d, 'res') for _, d in aars if os.path.isdir(os.path.join(d, 'res'))]
    res_dirs.append(forward_ids(res_dirs))
    symbols = os.path.join(TARGET, 'r-txt')
    os.makedirs(symbols, exist_ok=True)
    os.makedirs(os.path.join(TARGET, 'r-aapt'), exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch', '-M', MANIFEST, '-I', FRAMEWORK]
    for d in res_dirs:
        cmd += ['-S', d]
    assets = os.path.join(BASE, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-J', os.path.join(TARGET, 'r-aapt'), '--output-text-symbols', symbols,
            '-F', os.path.join(TARGET, 'resources.ap_')]
    subprocess.run(cmd, check=True)
    return os.path.join(symbols, 'R.txt')


def parse_symbols(path):
    table = {}
    for line in open(path):
        kind, rtype, name, value = line.strip().split(' ', 3)
        table.setdefault(rtype, {})[name] = (kind, value)
    return table


def write_r(package, table, final):
    mod = 'public static final ' if final else 'public static '
    lines = ['package %s;' % package, '', 'public final class R {']
    for rtype in sorted(table):
        lines.append('    public static final class %s {' % rtype)
        for name, (kind, value) in sorted(table[rtype].items()):
            lines.append('        %s%s %s = %s;' % (mod, kind, name, value))
        lines.append('    }')
    lines.append('}')
    path = os.path.join(TARGET, 'generated-sources', 'r', *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w').write('\n'.join(lines) + '\n')
    return path


def write_r_classes(merged_txt, aars):
    merged = parse_symbols(merged_txt)
    sources = [write_r(p, merged, True) for p in APP_PACKAGES]
    for package, d in aars:
        own = os.path.join(d, 'R.txt')
        if not os.path.exists(own) or package in APP_PACKAGES:
            continue
        table = {}
        for rtype, names in parse_symbols(own).items():
            table[rtype] = {n: merged[rtype][n] for n in names if n in merged.get(rtype, {})}
        sources.append(write_r(package, table, False))
    digest = hashlib.sha1(b''.join(open(s, 'rb').read() for s in sorted(set(sources)))).hexdigest()
    stamp = os.path.join(TARGET, 'r-aapt', '.compiled')
    if os.path.exists(stamp) and open(stamp).read() == digest:
        return
    subprocess.run(['javac', '--release', '8', '-nowarn', '-encoding', 'UTF-8', '-d', CLASSES] + sorted(set(sources)),
                   check=True)
    open(stamp, 'w').write(digest)


def write_test_config():
    path = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w').write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' % (
        MANIFEST, os.path.join(TARGET, 'resources.ap_'), APP_PACKAGES[0]))


if __name__ == '__main__':
    os.makedirs(CLASSES, exist_ok=True)
    aars = unpack_aars()
    unpack_test_aars()
    relocate_kae()
    write_r_classes(run_aapt(aars), aars)
    write_test_config()
