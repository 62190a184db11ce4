#!/usr/bin/env python3
"""Prepares the Android parts that Maven cannot: unpacks the AARs onto the class paths, rewrites their
resources for Debian's aapt 1, links the resources with aapt (R classes, resources.ap_ with the assets) and
writes the file through which Robolectric finds the manifest and the resources. Run by Maven in
generate-sources (see pom.xml)."""
import glob, os, re, shutil, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
AARS = os.path.join(TARGET, "aars")
GEN = os.path.join(TARGET, "generated-sources", "r")
MANIFEST = os.path.join(BASE, "src", "main", "AndroidManifest.xml")
OWN_PACKAGES = ["com.ralbenex.base", "com.ralbenex.commonbase", "com.ralbenex.permissions", "com.ralbenex.utils"]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def read_list(name):
    path = os.path.join(TARGET, name)
    if not os.path.exists(path):
        return []
    with open(path) as f:
        return [p for p in f.read().strip().split(os.pathsep) if p]


def unpack_classes(aar_dir, dest):
    jars = [os.path.join(aar_dir, "classes.jar")] + glob.glob(os.path.join(aar_dir, "libs", "*.jar"))
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for n in z.namelist():
                    if (n.endswith(".class") and not n.endswith("module-info.class")) or n.endswith(".kotlin_module"):
                        z.extract(n, dest)


FIXES = [
    (re.compile(r'<id name="([^"]+)"\s*/>'), r'<item type="id" name="\1"/>'),
    (re.compile(r'<attr name="android:lStar"\s*/>'), ""),
    (re.compile(r'\s+android:lStar="[^"]*"'), ""),
    (re.compile(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>'), r'<attr name="\1"/>'),
    (re.compile(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>'), r'<attr name="\1"/>'),
    (re.compile(r'@android:color/system_[a-z0-9_]+'), "#FF808080"),
    (re.compile(r'"@id/'), '"@+id/'),
    (re.compile(r'<dimen name="([^"]+)">(-?[0-9.]+)%</dimen>'), r'<item name="\1" type="dimen" format="fraction">\2%</item>'),
]


def rewrite_res(res_dir):
    for path in glob.glob(os.path.join(res_dir, "**", "*.xml"), recursive=True):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        new = text
        for pattern, repl in FIXES:
            new = pattern.sub(repl, new)
        if new != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(new)


def aar_package(aar_dir):
    with open(os.path.join(aar_dir, "AndroidManifest.xml"), encoding="utf-8") as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def needs_r(aar_dir):
    rtxt = os.path.join(aar_dir, "R.txt")
    return not os.path.exists(rtxt) or os.path.getsize(rtxt) > 0


def main():
    main_aars = read_list("aars-main.txt")
    test_aars = [a for a in read_list("aars-test.txt") if a not in main_aars]
    stamp = os.path.join(AARS, "stamp")
    wanted = "\n".join(main_aars + ["--"] + test_aars)
    fresh = not (os.path.exists(stamp) and open(stamp).read() == wanted)
    if fresh:
        shutil.rmtree(AARS, ignore_errors=True)
    res_dirs, packages = [], []
    for aars, dest in ((main_aars, os.path.join(TARGET, "classes")), (test_aars, os.path.join(TARGET, "test-classes"))):
        for aar in aars:
            aar_dir = os.path.join(AARS, os.path.basename(aar)[:-4])
            if fresh:
                with zipfile.ZipFile(aar) as z:
                    z.extractall(aar_dir)
                if os.path.isdir(os.path.join(aar_dir, "res")):
                    rewrite_res(os.path.join(aar_dir, "res"))
            unpack_classes(aar_dir, dest)
            if dest.endswith("test-classes"):
                continue
            if os.path.isdir(os.path.join(aar_dir, "res")) and os.listdir(os.path.join(aar_dir, "res")):
                res_dirs.append(os.path.join(aar_dir, "res"))
            if needs_r(aar_dir):
                packages.append(aar_package(aar_dir))
    os.makedirs(AARS, exist_ok=True)
    with open(stamp, "w") as f:
        f.write(wanted)

    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST,
           "-S", os.path.join(BASE, "src", "main", "res")]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["-A", os.path.join(BASE, "src", "main", "assets"), "-I", FRAMEWORK,
            "--extra-packages", ":".join(sorted(set(packages + OWN_PACKAGES))),
            "-J", GEN, "-F", os.path.join(TARGET, "resources.ap_")]
    subprocess.run(cmd, check=True)

    # aapt 1 cannot hold android:lStar (API 31), but androidx.core reads this field at run time.
    core_r = os.path.join(GEN, "androidx", "core", "R.java")
    with open(core_r, encoding="utf-8") as f:
        text = f.read()
    index = re.search(r"int ColorStateListItem_lStar\s*=\s*(\d+);", text)
    if index and "ColorStateListItem_android_lStar" not in text:
        text = text.replace("public static final int ColorStateListItem_lStar",
                            "public static final int ColorStateListItem_android_lStar = %s;\n"
                            "        public static final int ColorStateListItem_lStar" % index.group(1), 1)
        with open(core_r, "w", encoding="utf-8") as f:
            f.write(text)

    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.dalterel.lovetalk\n"
                % (MANIFEST, os.path.join(TARGET, "resources.ap_")))


if __name__ == "__main__":
    sys.exit(main())
