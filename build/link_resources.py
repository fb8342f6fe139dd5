#!/usr/bin/env python3
"""Build step between dependency copy and compile (pom.xml runs it in generate-sources).

1. Unpacks each AAR that maven-dependency-plugin copied under target/aar, once, and puts its classes.jar and
   libs/*.jar into target/classes, so that kotlinc, javac and surefire all see them.
2. Rewrites a copy of each AAR's res/ for Debian's aapt v1, which rejects some aapt2 syntax.
3. Links the app's res (first, so it wins) and every library's res against framework-res.apk into
   target/resources.ap_ (with src/main/assets), and writes an R class for the app and each library package.
Usage: link_resources.py <target dir>
"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

target = os.path.abspath(sys.argv[1])
base = os.path.dirname(target)
aars = sorted(glob.glob(os.path.join(target, 'aar', '**', '*.aar'), recursive=True))
app_res = os.path.join(base, 'src', 'main', 'res')
manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
assets = os.path.join(base, 'src', 'main', 'assets')
apk = os.path.join(target, 'resources.ap_')
r_dir = os.path.join(target, 'generated-sources', 'r')
classes = os.path.join(target, 'classes')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def newest(paths):
    times = [0]
    for p in paths:
        for root, _, files in os.walk(p) if os.path.isdir(p) else [('', [], [p])]:
            times += [os.path.getmtime(os.path.join(root, f)) for f in files if os.path.exists(os.path.join(root, f))]
    return max(times)


if os.path.exists(apk) and os.path.isdir(r_dir) and newest([app_res, manifest, assets, __file__] + aars) < os.path.getmtime(apk):
    sys.exit(0)

ID_TAG = re.compile(r'<id name="([^"]+)"\s*/>')
AAPT_ATTR = re.compile(r'<aapt:attr name="([^"]+)"\s*>(.*?)</aapt:attr>', re.S)


def rewrite_values(path):
    text = open(path, encoding='utf-8').read()
    text = ID_TAG.sub(r'<item type="id" name="\1"/>', text)
    if '<declare-styleable' in text:
        root = ET.fromstring(text.encode('utf-8'))
        for styleable in root.iter('declare-styleable'):
            seen = set()
            for attr in list(styleable):
                if attr.tag != 'attr':
                    continue
                name = attr.get('name')
                if name in seen:
                    styleable.remove(attr)
                    continue
                seen.add(name)
                if name.startswith('android:'):
                    attr.attrib.pop('format', None)
                    for child in list(attr):
                        attr.remove(child)
        text = ET.tostring(root, encoding='unicode')
    open(path, 'w', encoding='utf-8').write(text)


def rewrite_xml(path, res_root):
    text = open(path, encoding='utf-8').read()
    new = text.replace('"@id/', '"@+id/')
    n = 0
    while True:
        m = AAPT_ATTR.search(new)
        if not m:
            break
        n += 1
        stem = os.path.splitext(os.path.basename(path))[0]
        name = f'{stem}_inline_{n}'
        inner = m.group(2).strip()
        kind = 'drawable'
        if inner.startswith('<objectAnimator') or inner.startswith('<set') or inner.startswith('<propertyValuesHolder'):
            kind = 'animator'
        elif inner.startswith('<vector') or inner.startswith('<shape'):
            kind = 'drawable'
        os.makedirs(os.path.join(res_root, kind), exist_ok=True)
        if 'xmlns:android' not in inner:
            inner = re.sub(r'^<(\w+)', r'<\1 xmlns:android="http://schemas.android.com/apk/res/android"', inner, count=1)
        open(os.path.join(res_root, kind, name + '.xml'), 'w', encoding='utf-8').write(inner)
        attr = m.group(1)
        # the element that held the inline child gets the attribute instead
        before = new[:m.start()]
        close = before.rfind('>')
        head = before[:close] + f' {attr}="@{kind}/{name}"' + before[close:]
        new = head + new[m.end():]
    if new != text:
        open(path, 'w', encoding='utf-8').write(new)


def prepare(res_src, res_dst):
    shutil.rmtree(res_dst, ignore_errors=True)
    shutil.copytree(res_src, res_dst)
    for folder in sorted(os.listdir(res_dst)):
        for f in glob.glob(os.path.join(res_dst, folder, '*.xml')):
            if folder.startswith('values'):
                rewrite_values(f)
            else:
                rewrite_xml(f, res_dst)


packages = []
lib_res = []
for aar in aars:
    name = os.path.splitext(os.path.basename(aar))[0]
    out = os.path.join(target, 'aar-unpacked', name)
    stamp = os.path.join(out, '.unpacked')
    if not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(aar):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if entry.startswith('META-INF/') and not entry.startswith('META-INF/services/'):
                            continue
                        z.extract(entry, classes)
        open(stamp, 'w').close()
    res = os.path.join(out, 'res')
    if os.path.isdir(res) and any(os.scandir(res)):
        pkg = ET.parse(os.path.join(out, 'AndroidManifest.xml')).getroot().get('package')
        dst = os.path.join(target, 'aar-res', name)
        prepare(res, dst)
        lib_res.append(dst)
        packages.append(pkg)

app_copy = os.path.join(target, 'app-res')
prepare(app_res, app_copy)
shutil.rmtree(r_dir, ignore_errors=True)
os.makedirs(r_dir)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
       '-I', FRAMEWORK, '-S', app_copy]
for r in lib_res:
    cmd += ['-S', r]
if os.path.isdir(assets):
    cmd += ['-A', assets]
extra = sorted(set(p for p in packages if p != 'com.elmemex.myapp'))
if extra:
    cmd += ['--extra-packages', ':'.join(extra)]
cmd += ['-J', r_dir, '-F', apk]
proc = subprocess.run(cmd, capture_output=True, text=True)
if proc.returncode != 0:
    sys.stderr.write(proc.stdout + proc.stderr)
    sys.exit(proc.returncode)
