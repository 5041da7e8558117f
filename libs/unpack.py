import glob, os, sys, zipfile
target = sys.argv[1]
for aar in sorted(glob.glob(os.path.join(target, 'aar', '*.aar'))):
    lib = os.path.join(target, 'aar-x', os.path.basename(aar)[:-4])
    with zipfile.ZipFile(aar) as z: z.extractall(lib)
    if os.path.exists(os.path.join(lib, 'classes.jar')):
        with zipfile.ZipFile(os.path.join(lib, 'classes.jar')) as z: z.extractall(os.path.join(target, 'classes'))

