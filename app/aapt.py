import glob, os, re, shutil, subprocess, sys
target = sys.argv[1]; base = os.path.dirname(os.path.abspath(__file__)); root = os.path.dirname(base)
stage = os.path.join(target, 'aar-res'); gen = os.path.join(target, 'generated-sources', 'r')
shutil.rmtree(stage, ignore_errors=True); os.makedirs(gen, exist_ok=True)
args, pkgs = [], []
for lib in sorted(glob.glob(os.path.join(root, 'libs', 'target', 'aar-x', '*'))):
    res = os.path.join(lib, 'res')
    if not os.path.isdir(res) or not os.listdir(res): continue
    dst = os.path.join(stage, os.path.basename(lib)); shutil.copytree(res, dst)
    for f in glob.glob(dst + '/*/*.xml'):
        s = open(f, encoding='utf-8').read()
        t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
        t = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', t)
        t = t.replace('"@id/', '"@+id/') if '/layout' in f else t
        if t != s: open(f, 'w', encoding='utf-8').write(t)
    args += ['-S', dst]
    pkgs.append(re.search(r'package="([^"]+)"', open(os.path.join(lib, 'AndroidManifest.xml')).read()).group(1))
subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', os.path.join(root, 'src/main/AndroidManifest.xml'),
                '-S', os.path.join(root, 'src/main/res'), *args,
                *(['-A', os.path.join(root, 'src/main/assets')] if os.path.isdir(os.path.join(root, 'src/main/assets')) else []), '-I', '/usr/share/android-framework-res/framework-res.apk',
                '-J', gen, '-F', os.path.join(target, 'resources.ap_'), '--extra-packages', ':'.join(pkgs)], check=True)
cfg = os.path.join(target, 'test-classes', 'com', 'android', 'tools'); os.makedirs(cfg, exist_ok=True)
open(os.path.join(cfg, 'test_config.properties'), 'w').write(
    f"android_resource_apk={os.path.join(target, 'resources.ap_')}\nandroid_merged_manifest={os.path.join(root, 'src/main/AndroidManifest.xml')}\nandroid_custom_package=org.zenlanex\n")
