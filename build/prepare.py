#!/usr/bin/env python3
"""Build step run by Maven at generate-sources (see pom.xml):
1. mirrors src/main/java into target/included-src, leaving out the files listed in build/left-out.txt;
2. unpacks the AARs that maven-dependency-plugin copied to target/aars (classes into target/classes);
3. runs aapt2 (Debian's) on their res/ and on src/main/res, making target/resources.apk;
4. writes and compiles the R classes: the app's, its own module packages' and each library's;
5. writes com/android/tools/test_config.properties for Robolectric.
usage: prepare.py <android-all.jar>"""
import hashlib, os, re, shutil, struct, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.mecom.tctubantia.nl"
# R packages of the app's own modules: each gets the full R, as with aapt2 --extra-packages.
OWN_PACKAGES = [
    "ai.cyrifen.sdk", "be.pellatix.advertising.banner.base", "be.pellatix.advertising.banner.plista",
    "be.pellatix.advertising.banner.privivan", "com.dallania.module.region", "com.dallania.widgetnetbinnen",
    "net.pellatix.pipoidcsdk", "nl.garnolin.mcdpg", "nl.garnolin.mcdpg.amalia.podcast.ui",
    "nl.garnolin.mcdpg.amalia.ui", "nl.garnolin.mcdpg.amalia.video.ui",
]
ANDROID_ALL = sys.argv[1]


def run(cmd, **kw):
    r = subprocess.run(cmd, capture_output=True, text=True, **kw)
    if r.returncode:
        sys.stderr.write(r.stdout + r.stderr)
        raise SystemExit(f"failed: {' '.join(cmd[:3])} ...")
    return r.stdout + r.stderr


def digest(paths):
    h = hashlib.sha1()
    for p in sorted(paths):
        st = os.stat(p)
        h.update(f"{p}:{st.st_size}:{st.st_mtime_ns}\n".encode())
    return h.hexdigest()


def files_under(d):
    return [os.path.join(dp, f) for dp, _, fs in os.walk(d) for f in fs] if os.path.isdir(d) else []


def stamp_path(name):
    # stamps of what lands in target/classes live there, so that deleting target/classes redoes it
    in_classes = name.startswith("aar-") and not name.endswith(".macros") or name == "r-classes"
    return os.path.join(T, "classes", ".stamps", name) if in_classes else os.path.join(T, "stamps", name)


def stamped(name, key):
    """True when the stamp of name holds key; the caller stamps it after its work."""
    p = stamp_path(name)
    return os.path.exists(p) and open(p).read() == key


def stamp(name, key):
    os.makedirs(os.path.dirname(stamp_path(name)), exist_ok=True)
    open(stamp_path(name), "w").write(key)


def mirror_sources():
    src = os.path.join(ROOT, "src", "main", "java")
    dst = os.path.join(T, "included-src")
    os.makedirs(dst, exist_ok=True)
    left_out = set()
    for line in open(os.path.join(ROOT, "build", "left-out.txt")):
        line = line.split("#", 1)[0].strip()
        if line:
            left_out.add(line)
    wanted = set()
    for p in files_under(src):
        rel = os.path.relpath(p, src)
        if rel in left_out or not p.endswith((".kt", ".java")):
            continue
        wanted.add(rel)
        out = os.path.join(dst, rel)
        if not os.path.exists(out) or os.stat(out).st_mtime_ns != os.stat(p).st_mtime_ns:
            os.makedirs(os.path.dirname(out), exist_ok=True)
            shutil.copy2(p, out)
    for p in files_under(dst):
        if os.path.relpath(p, dst) not in wanted:
            os.remove(p)
    missing = left_out - {os.path.relpath(p, src) for p in files_under(src)}
    if missing:
        raise SystemExit(f"build/left-out.txt names files that don't exist: {sorted(missing)[:5]}")


def unpack_aars():
    """Returns [(name, dir)] of unpacked AARs, in a stable order."""
    aars = sorted(f for f in os.listdir(os.path.join(T, "aars")) if f.endswith(".aar"))
    classes = os.path.join(T, "classes")
    os.makedirs(classes, exist_ok=True)
    out = []
    for f in aars:
        name = f[:-4]
        d = os.path.join(T, "aar", name)
        out.append((name, d))
        key = digest([os.path.join(T, "aars", f)])
        if stamped("aar-" + name, key):
            continue
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
        if os.path.exists(os.path.join(T, "stamps", "aar-" + name + ".macros")):
            os.remove(os.path.join(T, "stamps", "aar-" + name + ".macros"))
        with zipfile.ZipFile(os.path.join(T, "aars", f)) as z:
            for n in z.namelist():
                if n.startswith("res/") or n in ("R.txt", "AndroidManifest.xml") or n.startswith("assets/"):
                    z.extract(n, d)
                elif n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar")):
                    with z.open(n) as jf, zipfile.ZipFile(jf) as jar:
                        for c in jar.namelist():
                            if c.endswith(".class") and not c.startswith("META-INF/"):
                                jar.extract(c, classes)
                            elif (c.startswith("META-INF/services/") or c.endswith(".kotlin_module")) and not c.endswith("/"):
                                jar.extract(c, classes)
        stamp("aar-" + name, key)
    return out


def inline_macros(res):
    """Debian's aapt2 doesn't know <macro>: put each macro's value where it is used."""
    macros = {}
    for p in files_under(res):
        if p.endswith(".xml"):
            text = open(p, encoding="utf-8").read()
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                macros[m.group(1)] = m.group(2).strip()
    if not macros:
        return
    for p in files_under(res):
        if not p.endswith(".xml"):
            continue
        text = open(p, encoding="utf-8").read()
        new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
        for _ in range(3):
            new = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], new)
        if new != text:
            open(p, "w", encoding="utf-8").write(new)


def compile_res(name, res, out_zip):
    key = digest(files_under(res))
    if os.path.exists(out_zip) and stamped("res-" + name, key):
        return
    run(["aapt2", "compile", "--dir", res, "-o", out_zip])
    stamp("res-" + name, key)


def android_constants(kinds):
    """Values of android.R.<kind> fields in android-all, the API the tests run on."""
    values = {}
    for kind in kinds:
        text = run(["javap", "-constants", "-classpath", ANDROID_ALL, f"android.R${kind}"])
        for m in re.finditer(r"public static final int (\w+) = (-?\d+);", text):
            values[(kind, m.group(1))] = int(m.group(2)) & 0xFFFFFFFF
    return values


def android_extras(missing):
    """A small package named android with the newer framework resources that framework-res.apk
    (API 29) lacks, under their real ids, given to aapt2 link as a second -I."""
    d = os.path.join(T, "android-extras")
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(os.path.join(d, "res", "values"))
    consts = android_constants(sorted({k for k, _ in missing}))
    lines, ids = [], []
    for kind, name in sorted(missing):
        if (kind, name) not in consts:
            continue
        # linked as package 0x7f (aapt2 refuses 0x01), then renumbered in resources.arsc below
        ids.append(f"android:{kind}/{name} = 0x{consts[(kind, name)]:08x}")
        lines.append(f'<public type="{kind}" name="{name}" id="0x{consts[(kind, name)]:08x}"/>')
        if kind == "attr":
            lines.append(f'<attr name="{name}" format="reference|color|boolean|dimension|float|integer|string|fraction"/>')
        elif kind == "color":
            lines.append(f'<color name="{name}">#ff000000</color>')
        elif kind == "dimen":
            lines.append(f'<dimen name="{name}">0dp</dimen>')
        elif kind == "string":
            lines.append(f'<string name="{name}">{name}</string>')
        elif kind == "style":
            lines.append(f'<style name="{name}"/>')
        else:
            lines.append(f'<item type="{kind}" name="{name}"/>')
    open(os.path.join(d, "res", "values", "values.xml"), "w").write(
        "<resources>\n" + "\n".join(lines) + "\n</resources>\n")
    open(os.path.join(d, "ids.txt"), "w").write("\n".join(ids) + "\n")
    open(os.path.join(d, "AndroidManifest.xml"), "w").write(
        '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    run(["aapt2", "compile", "--dir", os.path.join(d, "res"), "-o", os.path.join(d, "res.zip")])
    linked = os.path.join(d, "linked.apk")
    run(["aapt2", "link", "--stable-ids", os.path.join(d, "ids.txt"), "--manifest",
         os.path.join(d, "AndroidManifest.xml"), "-o", linked, os.path.join(d, "res.zip")])
    with zipfile.ZipFile(linked) as zin, zipfile.ZipFile(os.path.join(d, "android-extras.apk"), "w") as zout:
        for info in zin.infolist():
            data = zin.read(info)
            if info.filename == "resources.arsc":
                data = bytearray(data)
                pos = struct.unpack_from("<H", data, 2)[0]  # first chunk after the table header
                while pos < len(data):
                    typ, _, size = struct.unpack_from("<HHI", data, pos)
                    if typ == 0x0200:  # RES_TABLE_PACKAGE_TYPE: its id follows the chunk header
                        struct.pack_into("<I", data, pos + 8, 1)
                    pos += size
                data = bytes(data)
            zout.writestr(info, data)


MISSING_RE = re.compile(r"(?:resource|attribute) '?android:(\w+)/(\w+)'? (?:not found|is private)"
                        r"|attribute '?android:(\w+)'? not found")


def link(res_zips, libs):
    gen = os.path.join(T, "gen-r")
    extras_apk = os.path.join(T, "android-extras", "android-extras.apk")
    manifest = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    for attempt in range(30):
        shutil.rmtree(gen, ignore_errors=True)
        os.makedirs(gen)
        cmd = ["aapt2", "link", "-I", FRAMEWORK]
        if os.path.exists(extras_apk):
            cmd += ["-I", extras_apk]
        cmd += ["--manifest", manifest, "-o", os.path.join(T, "resources.apk"), "--java", gen,
                "--extra-packages", ":".join(OWN_PACKAGES), "--auto-add-overlay", "--no-version-vectors",
                "--output-text-symbols", os.path.join(T, "R.txt")]
        assets = os.path.join(ROOT, "src", "main", "assets")
        if os.path.isdir(assets):
            cmd += ["-A", assets]
        for z in res_zips:
            cmd += ["-R", z]
        r = subprocess.run(cmd, capture_output=True, text=True)
        if r.returncode == 0:
            return
        missing = set()
        for m in MISSING_RE.finditer(r.stdout + r.stderr):
            missing.add((m.group(1), m.group(2)) if m.group(1) else ("attr", m.group(3)))
        old = set()
        ids = os.path.join(T, "android-extras", "ids.txt")
        if os.path.exists(ids) and os.path.exists(extras_apk):
            for line in open(ids):
                m = re.match(r"android:(\w+)/(\w+) =", line)
                if m:
                    old.add((m.group(1), m.group(2)))
        if not missing or missing <= old:
            sys.stderr.write(r.stdout + r.stderr)
            raise SystemExit("aapt2 link failed")
        android_extras(missing | old)
    raise SystemExit("aapt2 link failed")


def write_library_r(libs):
    """Each library's R holds the names of its R.txt with the final ids of the linked app."""
    final = {}
    for line in open(os.path.join(T, "R.txt")):
        parts = line.split(" ", 3)
        if len(parts) == 4:
            final[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    gen = os.path.join(T, "gen-r")
    seen = set(OWN_PACKAGES) | {APP_PACKAGE}
    for name, d in libs:
        rtxt, man = os.path.join(d, "R.txt"), os.path.join(d, "AndroidManifest.xml")
        if not os.path.exists(rtxt) or not os.path.exists(man):
            continue
        pkg = re.search(r'package="([^"]+)"', open(man).read()).group(1)
        if pkg in seen:
            continue
        seen.add(pkg)
        by_type = {}
        for line in open(rtxt):
            parts = line.split(" ", 3)
            if len(parts) == 4 and (parts[1], parts[2]) in final:
                by_type.setdefault(parts[1], []).append(parts[2])
        if not by_type:
            continue
        out = [f"package {pkg};\n\npublic final class R {{"]
        for typ in sorted(by_type):
            out.append(f"  public static final class {typ} {{")
            for n in sorted(set(by_type[typ])):
                jt, v = final[(typ, n)]
                if jt == "int[]":
                    out.append(f"    public static final int[] {n} = {v.replace('{', '{ ')};")
                else:
                    out.append(f"    public static final int {n} = {v};")
            out.append("  }")
        out.append("}\n")
        p = os.path.join(gen, *pkg.split("."), "R.java")
        os.makedirs(os.path.dirname(p), exist_ok=True)
        open(p, "w").write("\n".join(out))


def compile_r():
    gen = os.path.join(T, "gen-r")
    srcs = [p for p in files_under(gen) if p.endswith(".java")]
    key = digest(srcs + [os.path.join(T, "R.txt")])
    if stamped("r-classes", key):
        return
    listing = os.path.join(T, "r-sources.txt")
    open(listing, "w").write("\n".join(srcs) + "\n")
    run(["javac", "-nowarn", "-encoding", "UTF-8", "-d", os.path.join(T, "classes"), "@" + listing])
    stamp("r-classes", key)


def test_config():
    d = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    assets = os.path.join(ROOT, "src", "main", "assets")
    open(os.path.join(d, "test_config.properties"), "w").write(
        f"android_merged_manifest={os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')}\n"
        f"android_merged_assets={assets}\n"
        f"android_resource_apk={os.path.join(T, 'resources.apk')}\n"
        f"android_custom_package={APP_PACKAGE}\n")


def main():
    mirror_sources()
    libs = unpack_aars()
    flat = os.path.join(T, "res-flat")
    os.makedirs(flat, exist_ok=True)
    zips = []
    for name, d in libs:
        res = os.path.join(d, "res")
        if os.path.isdir(res) and files_under(res):
            if not os.path.exists(os.path.join(T, "stamps", "aar-" + name + ".macros")):
                inline_macros(res)
                stamp("aar-" + name + ".macros", "1")
            z = os.path.join(flat, name + ".zip")
            compile_res(name, res, z)
            zips.append(z)
    app_res = os.path.join(ROOT, "src", "main", "res")
    if os.path.isdir(app_res):
        z = os.path.join(flat, "app.zip")
        compile_res("app", app_res, z)
        zips.append(z)
    key = digest(zips + [os.path.join(ROOT, "src", "main", "AndroidManifest.xml")] + files_under(
        os.path.join(ROOT, "src", "main", "assets")))
    if not (stamped("link", key) and os.path.exists(os.path.join(T, "resources.apk"))):
        link(zips, libs)
        write_library_r(libs)
        stamp("link", key)
    compile_r()
    test_config()


main()
