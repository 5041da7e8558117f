# Copies src/main/java and stubs/ into target/staged-src, leaving out the files listed in build-excludes.txt.
import os, shutil, sys
target = sys.argv[1]; root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
out = os.path.join(target, 'staged-src'); shutil.rmtree(out, ignore_errors=True)
shutil.rmtree(os.path.join(target, 'classes'), ignore_errors=True)  # no stale classes of files now left out
skip = {l.strip() for l in open(os.path.join(root, 'build-excludes.txt')) if l.strip() and not l.startswith('#')}
for base in ('src/main/java', 'stubs'):
    for d, _, files in os.walk(os.path.join(root, base)):
        for f in files:
            src = os.path.join(d, f); rel = os.path.relpath(src, os.path.join(root, base))
            if rel in skip or not f.endswith(('.java', '.kt')): continue
            os.makedirs(os.path.dirname(os.path.join(out, rel)), exist_ok=True); shutil.copy2(src, os.path.join(out, rel))
