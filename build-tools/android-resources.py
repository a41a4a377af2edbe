#!/usr/bin/env python3
"""Android half of the Maven build (run by exec-maven-plugin in generate-sources).

Input : the AARs that maven-dependency-plugin copied to target/aar/main (compile+runtime)
        and target/aar/all (also test), the app's src/main/{AndroidManifest.xml,res,assets}.
Output: - AAR classes (classes.jar + libs/*.jar) unpacked into target/classes
          (test-only AARs such as androidx.test:monitor into target/test-classes),
        - target/aapt/resources.ap_  (binary resources of app + all AARs, aapt2 link),
        - target/generated-sources/aapt/**/R.java for the app package and for every AAR
          package that has resources (ids = the final ids of resources.ap_),
        - target/test-classes/com/android/tools/test_config.properties, which makes
          Robolectric (binary resources mode) use resources.ap_, like AGP's
          unitTests.includeAndroidResources.
Needs : python3 (stdlib only) and Debian's aapt2 (package "aapt").
"""
import concurrent.futures as cf
import os
import re
import shutil
import subprocess
import sys
import time
import zipfile

BASEDIR = os.environ["BASEDIR"]
BUILD = os.environ["BUILD_DIR"]
APP_PACKAGE = os.environ["APP_PACKAGE"]
MIN_SDK = os.environ.get("MIN_SDK", "24")
TARGET_SDK = os.environ.get("TARGET_SDK", "35")
# Resource table to link against: an APK-like zip holding android's resources.arsc. Default: built
# from the resources.arsc + AndroidManifest.xml that the pom unpacks from android-all 13 (API 33).
# (Debian's /usr/share/android-framework-res/framework-res.apk is API 29: no android:lStar etc.)
FRAMEWORK = os.environ.get("AAPT_FRAMEWORK") or os.path.join(BUILD, "aapt", "framework.apk")
FRAMEWORK_API = int(os.environ.get("AAPT_FRAMEWORK_API", "33"))
SRC_MAIN = os.path.join(BASEDIR, "src", "main")
JAVA_ROOTS = [os.path.join(SRC_MAIN, "java")]

AAR_MAIN = os.path.join(BUILD, "aar", "main")
AAR_ALL = os.path.join(BUILD, "aar", "all")
WORK = os.path.join(BUILD, "aar", "x")            # unpacked res/R.txt/manifest per AAR
COMPILED = os.path.join(BUILD, "aapt", "compiled")  # aapt2 compile output per AAR
AAPT = os.path.join(BUILD, "aapt")
GEN = os.path.join(BUILD, "generated-sources", "aapt")
CLASSES = os.path.join(BUILD, "classes")
TEST_CLASSES = os.path.join(BUILD, "test-classes")
ASSETS = os.path.join(BUILD, "aapt", "assets")


def die(msg):
    print("[android-resources] ERROR: " + msg, file=sys.stderr)
    sys.exit(2)


T0 = time.time()


def log(msg):
    print("[android-resources] %5.1fs %s" % (time.time() - T0, msg), flush=True)


def newer(a, b):
    """True if file a exists and is at least as new as b."""
    return os.path.exists(a) and os.path.getmtime(a) >= os.path.getmtime(b)


def unpack_aar(aar, classes_dir, meta_seen):
    """Unpack one AAR; return (name, package, has_res, rtxt_path)."""
    name = os.path.basename(aar)[:-4]
    work = os.path.join(WORK, name)
    stamp = os.path.join(work, ".stamp-" + os.path.basename(classes_dir))
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        manifest = z.read("AndroidManifest.xml").decode("utf-8", "replace")
        m = re.search(r'\bpackage\s*=\s*"([^"]+)"', manifest)
        package = m.group(1) if m else None
        has_res = any(n.startswith("res/") and not n.endswith("/") for n in names)
        fresh = newer(stamp, aar) and newer(stamp, __file__)
        if fresh:  # the stamp names one unpacked class: redo if the class dir was cleaned meanwhile
            sample = open(stamp).read().strip()
            fresh = not sample or os.path.exists(os.path.join(classes_dir, sample))
        if not fresh:
            sample = ""
            shutil.rmtree(work, ignore_errors=True)
            os.makedirs(work)
            for n in names:
                if n.startswith(("res/", "assets/")) or n in ("R.txt", "AndroidManifest.xml"):
                    z.extract(n, work)
            if has_res:
                dropped = drop_newer_than_framework(os.path.join(work, "res"))
                if dropped:
                    log("%s: dropped res dirs for API > %d: %s" % (name, FRAMEWORK_API, " ".join(dropped)))
                n_macros = expand_macros(os.path.join(work, "res"))
                if n_macros:
                    log("%s: inlined %d <macro> resources" % (name, n_macros))
            jars = [n for n in names if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
            for j in jars:
                z.extract(j, work)
                with zipfile.ZipFile(os.path.join(work, j)) as cj:
                    for e in cj.namelist():
                        if e.endswith("/") or e == "META-INF/MANIFEST.MF":
                            continue
                        if e.startswith("META-INF/") and e in meta_seen and meta_seen[e] != name:
                            log("WARNING: %s of %s overwrites the one of %s" % (e, name, meta_seen[e]))
                        if e.startswith("META-INF/"):
                            meta_seen[e] = name
                    cj.extractall(classes_dir, [e for e in cj.namelist() if e != "META-INF/MANIFEST.MF"])
                    sample = sample or next((e for e in cj.namelist() if e.endswith(".class")), "")
                os.remove(os.path.join(work, j))
            with open(stamp, "w") as f:
                f.write(sample)
        if os.path.isdir(os.path.join(work, "assets")):
            shutil.copytree(os.path.join(work, "assets"), ASSETS, dirs_exist_ok=True)
    rtxt = os.path.join(work, "R.txt")
    return name, package, has_res, rtxt


def drop_newer_than_framework(res_dir):
    """Resources qualified -vNN above the framework table we link against cannot link (their
    android: references do not exist there); Robolectric then uses the next lower variant."""
    dropped = []
    for d in sorted(os.listdir(res_dir)):
        m = re.search(r"-v(\d+)(?:-|$)", d)
        if m and int(m.group(1)) > FRAMEWORK_API:
            shutil.rmtree(os.path.join(res_dir, d))
            dropped.append(d)
    return dropped


MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>\s*', re.S)


def expand_macros(res_dir):
    """Debian's aapt2 (Android 10) predates <macro> resources (material >= 1.6 has them): inline
    every @macro/NAME reference with the macro's value and drop the <macro> elements."""
    files = [os.path.join(dp, f) for dp, _, fs in os.walk(res_dir) for f in fs if f.endswith(".xml")]
    macros = {}
    for f in files:
        text = open(f, encoding="utf-8").read()
        if "<macro" in text:
            macros.update((n, v.strip()) for n, v in MACRO.findall(text))
            open(f, "w", encoding="utf-8").write(MACRO.sub("", text))
    if not macros:
        return 0
    ref = re.compile(r"@macro/([A-Za-z0-9_.]+)")
    for f in files:
        text = open(f, encoding="utf-8").read()
        if "@macro/" in text:
            for _ in range(10):  # macros may point at macros
                text = ref.sub(lambda m: macros[m.group(1)], text)
                if "@macro/" not in text:
                    break
            open(f, "w", encoding="utf-8").write(text)
    return len(macros)


def aapt2(*args):
    r = subprocess.run(["aapt2"] + list(args), capture_output=True, text=True)
    if r.returncode != 0:
        die("aapt2 %s failed:\n%s%s" % (args[0], r.stdout, r.stderr))
    return r


def compile_res(name, res_dir):
    out = os.path.join(COMPILED, name + ".zip")
    if os.path.exists(out) and all(
            newer(out, os.path.join(dp, f)) for dp, _, fs in os.walk(res_dir) for f in fs):
        return out
    r = subprocess.run(["aapt2", "compile", "--dir", res_dir, "-o", out], capture_output=True, text=True)
    if r.returncode != 0:
        if os.path.exists(out):
            os.remove(out)  # aapt2 leaves a partial zip behind on errors
        raise RuntimeError("aapt2 compile %s failed:\n%s%s" % (res_dir, r.stdout, r.stderr))
    return out


def parse_rtxt(path):
    """R.txt lines: '<int|int[]> <type> <name> <value>' -> {(type, name): (jtype, value)}."""
    table = {}
    if not os.path.exists(path):
        return table
    for line in open(path, encoding="utf-8"):
        parts = line.strip().split(" ", 3)
        if len(parts) == 4:
            table[(parts[1], parts[2])] = (parts[0], parts[3])
    return table


def write_r_java(package, symbols, final_table, final_fields):
    """R.java for package: the given {(type, name): (jtype, value)} symbols with final_table's values.
    A symbol that the table lacks (a resource removed in a newer dependency, or one that lives only
    in a dropped -v34 dir) keeps its field with id 0 / an empty array, so classes that refer to it
    still load; a lookup then fails with Resources.NotFoundException instead of NoSuchFieldError."""
    by_type = {}
    for (typ, name) in symbols:
        by_type.setdefault(typ, []).append(name)
    lines = ["/* Generated by build-tools/android-resources.py from aapt2 output. Do not edit. */",
             "package %s;" % package, "", "public final class R {", "  private R() {}"]
    mod = "public static final" if final_fields else "public static"
    for typ in sorted(by_type):
        lines.append("  public static final class %s {" % typ)
        lines.append("    private %s() {}" % typ)
        for name in sorted(by_type[typ]):
            if (typ, name) in final_table:
                jtype, value = final_table[(typ, name)]
            else:
                jtype = symbols[(typ, name)][0]
                value = "0" if jtype == "int" else "{ }"
            if jtype == "int[]":
                value = "new int[] " + (value if value.replace(" ", "") != "{}" else "{}")
            lines.append("    %s %s %s = %s;" % (mod, jtype, name, value))
        lines.append("  }")
    lines.append("}")
    d = os.path.join(GEN, *package.split("."))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "R.java"), "w", encoding="utf-8") as f:
        f.write("\n".join(lines) + "\n")


def handwritten_ids():
    """{(type, R field name): id} from every hand-written R.java under the source roots (their
    ids come from the original build; styleable indices are not ids and are skipped)."""
    ids = {}
    for root in JAVA_ROOTS:
        for dp, _, fs in os.walk(root):
            if "R.java" not in fs:
                continue
            typ = None
            for line in open(os.path.join(dp, "R.java"), encoding="utf-8"):
                m = re.search(r"\bclass\s+(\w+)", line)
                if m and m.group(1) != "R":
                    typ = m.group(1)
                if typ in (None, "styleable") or "int[]" in line:
                    continue
                for fm in re.finditer(r"(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*[,;]", line):
                    ids[(typ, fm.group(1))] = int(fm.group(2), 0)
    return ids


def handwritten_r(package):
    """True if a hand-written R of package is in the build (the mirror that sources.py makes)."""
    rel = os.path.join(*package.split("."), "R.java")
    return os.path.exists(os.path.join(BUILD, "src-built", rel))


def main():
    if shutil.which("aapt2") is None:
        die("aapt2 not found: install Debian's package 'aapt' (apt-get install -y aapt)")
    fw_dir = os.path.join(BUILD, "aapt", "framework")
    if not os.environ.get("AAPT_FRAMEWORK") and not newer(FRAMEWORK, os.path.join(fw_dir, "resources.arsc")):
        # a small stored zip: the android-all jar itself is zip64, which aapt2's libziparchive rejects
        with zipfile.ZipFile(FRAMEWORK, "w", zipfile.ZIP_STORED) as z:
            for n in ("AndroidManifest.xml", "resources.arsc"):
                z.write(os.path.join(fw_dir, n), n)
    if not os.path.exists(FRAMEWORK):
        die("framework resources %s not found (AAPT_FRAMEWORK)" % FRAMEWORK)
    for d in (WORK, COMPILED, GEN, CLASSES, TEST_CLASSES, ASSETS):
        os.makedirs(d, exist_ok=True)

    main_aars = set(os.listdir(AAR_MAIN)) if os.path.isdir(AAR_MAIN) else set()
    all_aars = sorted(os.listdir(AAR_ALL)) if os.path.isdir(AAR_ALL) else []
    meta_seen = {}
    libs = []
    for f in all_aars:
        target = CLASSES if f in main_aars else TEST_CLASSES
        libs.append(unpack_aar(os.path.join(AAR_ALL, f), target, meta_seen) + (f in main_aars,))
    log("unpacked %d AARs (%d main, %d test-only)" % (len(libs), len(main_aars), len(libs) - len(main_aars)))

    # aapt2 compile: one flat-file zip per AAR that has res/, in parallel
    jobs = {}
    with cf.ThreadPoolExecutor(max_workers=os.cpu_count() or 2) as ex:
        for name, pkg, has_res, _, is_main in libs:
            if has_res and is_main:
                jobs[name] = ex.submit(compile_res, name, os.path.join(WORK, name, "res"))
        app_res = os.path.join(SRC_MAIN, "res")
        app_zip = ex.submit(compile_res, "_app", app_res) if os.path.isdir(app_res) else None
        try:
            lib_zips = [jobs[n].result() for n in sorted(jobs)]
            app_zip = app_zip.result() if app_zip else None
        except RuntimeError as e:
            die(str(e))

    # manifest as Robolectric and aapt2 see it (no manifest merging: AAR components are not added)
    src_manifest = open(os.path.join(SRC_MAIN, "AndroidManifest.xml"), encoding="utf-8").read()
    if "<uses-sdk" not in src_manifest:
        src_manifest = re.sub(r"(<manifest\b[^>]*>)", r'\1\n    <uses-sdk android:minSdkVersion="%s" android:targetSdkVersion="%s"/>'
                              % (MIN_SDK, TARGET_SDK), src_manifest, count=1)
    manifest = os.path.join(AAPT, "AndroidManifest.xml")
    with open(manifest, "w", encoding="utf-8") as f:
        f.write(src_manifest)

    # aapt2 link: libraries as overlays in order, the app last (it wins on duplicates)
    apk = os.path.join(AAPT, "resources.ap_")
    rtxt = os.path.join(AAPT, "R.txt")
    args = ["link", "-o", apk, "-I", FRAMEWORK, "--manifest", manifest, "--auto-add-overlay",
            "--min-sdk-version", MIN_SDK, "--target-sdk-version", TARGET_SDK,
            "--output-text-symbols", rtxt]
    for z in lib_zips:
        args += ["-R", z]
    if app_zip:
        args += ["-R", app_zip]
    if os.path.isdir(os.path.join(SRC_MAIN, "assets")):
        shutil.copytree(os.path.join(SRC_MAIN, "assets"), ASSETS, dirs_exist_ok=True)
    pins = handwritten_ids()
    if pins:
        # keep the ids of hand-written R classes: a first link emits the real resource names
        # (R fields mangle '.' to '_'), a second one pins those names with --stable-ids
        emitted = os.path.join(AAPT, "ids-unpinned.txt")
        aapt2(*(args[:2] + [os.path.join(AAPT, "unpinned.ap_")] + args[3:] + ["--emit-ids", emitted]))
        real = {}
        for line in open(emitted, encoding="utf-8"):
            m = re.match(r"([^:]+):([^/]+)/(\S+) = ", line)
            if m:
                real[(m.group(2), m.group(3).replace(".", "_"))] = "%s:%s/%s" % m.groups()
        stable = os.path.join(AAPT, "stable-ids.txt")
        with open(stable, "w", encoding="utf-8") as f:
            for key, rid in sorted(pins.items()):
                if key in real:
                    f.write("%s = 0x%08x\n" % (real[key], rid))
        args += ["--stable-ids", stable]
        log("pinned %d ids of hand-written R.java files (%d of their names are not resources here)"
            % (sum(k in real for k in pins), sum(k not in real for k in pins)))
    aapt2(*args)
    final = parse_rtxt(rtxt)
    log("linked %s: %d resources from %d AARs + app" % (os.path.relpath(apk, BASEDIR), len(final), len(lib_zips)))

    # R classes: app package = every symbol; each AAR package = the symbols of its own R.txt
    shutil.rmtree(GEN, ignore_errors=True)
    if handwritten_r(APP_PACKAGE):
        log("skipping R of %s: a hand-written R.java exists in the sources" % APP_PACKAGE)
    else:
        write_r_java(APP_PACKAGE, final, final, True)
    done = {APP_PACKAGE}
    for pkg in filter(None, os.environ.get("EXTRA_PACKAGES", "").split(",")):
        # packages of the app whose code imports an R of their own: all of the app's symbols
        write_r_java(pkg.strip(), final, final, True)
        done.add(pkg.strip())
    for name, pkg, has_res, lib_rtxt, is_main in libs:
        if not is_main or not pkg or pkg in done:
            continue
        symbols = parse_rtxt(lib_rtxt)
        if not symbols:
            continue
        done.add(pkg)
        if handwritten_r(pkg):
            log("skipping R of %s: a hand-written R.java exists in the sources" % pkg)
            continue
        write_r_java(pkg, symbols, final, False)
    log("wrote R.java for %d packages under %s" % (len(done), os.path.relpath(GEN, BASEDIR)))

    # Robolectric: same keys as AGP's test_config.properties
    cfg = os.path.join(TEST_CLASSES, "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_merged_assets=%s\n" % ASSETS)
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    main()
