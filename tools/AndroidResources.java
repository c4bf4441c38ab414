/*
 * Builds Android resources and library classes outside an Android build plugin: it unpacks AARs
 * into class folders, rewrites resource XML that the old aapt cannot read, runs aapt package to
 * get R.java and a resource apk, and then patches R.java. run drives every step in a fixed order.
 * Framework attribute names are loaded first, because every filter pass tests android: names
 * against them. Filtering records each dropped styleable attr in droppedStyleableAttrs, and
 * reading R.txt and android-all fills the id maps. patchRJava runs only after aapt has written
 * R.java and reads all of that shared state.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build-time helper run by exec-maven-plugin (single-file source launch, JDK 11+, no dependencies).
 *
 * <p>Maven cannot use AARs directly, so this:
 * <ol>
 *   <li>unpacks every AAR that maven-dependency-plugin copied (main and test-only sets);</li>
 *   <li>extracts classes.jar and libs/*.jar of main AARs into target/classes and of test-only AARs
 *       into target/test-classes, so javac and surefire see them with no extra class path config;</li>
 *   <li>copies each library's res/ to a work dir, rewriting the few aapt2-only constructs that
 *       Debian's aapt (v1, API 29 framework) rejects: {@code <id name=".."/>} and references to
 *       framework attributes newer than API 29 (e.g. android:lStar);</li>
 *   <li>runs aapt package over app + library res, generating R.java for the app package and for
 *       every library package that has R symbols (--extra-packages), plus the resource apk that
 *       Robolectric loads;</li>
 *   <li>puts the dropped framework attributes back into the generated R.styleable arrays (with
 *       their real ids, taken from the library's R.txt), so library code that reads e.g.
 *       R.styleable.ColorStateListItem_android_lStar works exactly as in a Gradle build.</li>
 * </ol>
 *
 * <p>Arguments are key=value pairs, see {@link #main}.
 */
public class AndroidResources {

  private static final Pattern MANIFEST_PACKAGE = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"");
  private static final Pattern ID_SHORTHAND =
      Pattern.compile("<id\\s+name\\s*=\\s*\"([^\"]+)\"\\s*/>");
  /**
   * The reluctant .*? with DOTALL makes each match end at its own closing tag, not at the last one
   * in the file, even when the block spans many lines.
   */
  private static final Pattern STYLEABLE_BLOCK = Pattern.compile(
      "<declare-styleable\\s+name\\s*=\\s*\"([^\"]+)\"\\s*>(.*?)</declare-styleable>", Pattern.DOTALL);
  /**
   * Only self-closing declarations match, so an android: attr written with a body or a format is
   * never dropped; the leading \s* removes the line's indentation along with the element.
   */
  private static final Pattern FRAMEWORK_ATTR_DECL =
      Pattern.compile("\\s*<attr\\s+name\\s*=\\s*\"android:([A-Za-z0-9_]+)\"\\s*/>");
  /**
   * Only items with a body match; the reluctant .*? stops at the first </item>, so one match never
   * swallows the next item.
   */
  private static final Pattern FRAMEWORK_STYLE_ITEM = Pattern.compile(
      "\\s*<item\\s+name\\s*=\\s*\"android:([A-Za-z0-9_]+)\"[^>]*>.*?</item>", Pattern.DOTALL);
  /**
   * The required leading whitespace is removed with the attribute, so the tag stays well formed;
   * xmlns:android= never matches because "xmlns:" and not whitespace precedes "android:".
   */
  private static final Pattern FRAMEWORK_XML_ATTR =
      Pattern.compile("\\s+android:([A-Za-z0-9_]+)\\s*=\\s*\"[^\"]*\"");

  private final Map<String, String> opts;
  /**
   * Names of the attrs the aapt framework jar defines; any android: name outside this set is
   * removed by the filters.
   */
  private final Set<String> frameworkAttrs = new TreeSet<>();
  /** styleable name -> framework attr names removed from it. */
  private final Map<String, Set<String>> droppedStyleableAttrs = new LinkedHashMap<>();
  /** "Styleable_android_attr" -> attr id, from the libraries' R.txt. */
  private final Map<String, Integer> frameworkAttrIds = new HashMap<>();
  /** attr name -> id, from android.R$attr of the android-all jar (the runtime framework). */
  private final Map<String, Integer> runtimeAttrIds = new HashMap<>();
  /**
   * run sets this to zero just before copying the app's res and reads it right after, so only that
   * copy decides whether the filtered app res replaces src/main/res.
   */
  private int changedFiles;
  /**
   * Written to android-resources.log and echoed to stdout when run ends.
   */
  private final List<String> log = new ArrayList<>();

  AndroidResources(Map<String, String> opts) {
    this.opts = opts;
  }

  /**
   * Each argument is split at its first '=', so a value may itself contain '='; a repeated key
   * keeps its last value.
   */
  public static void main(String[] args) throws Exception {
    Map<String, String> opts = new LinkedHashMap<>();
    for (String a : args) {
      int eq = a.indexOf('=');
      if (eq < 0) throw new IllegalArgumentException("expected key=value, got " + a);
      opts.put(a.substring(0, eq), a.substring(eq + 1));
    }
    new AndroidResources(opts).run();
  }

  /**
   * An empty value counts as missing; the optional keys (assets, androidAll, customPackage) are
   * read from opts directly instead.
   */
  private String opt(String key) {
    String v = opts.get(key);
    if (v == null || v.isEmpty()) throw new IllegalArgumentException("missing option " + key);
    return v;
  }

  private void run() throws Exception {
    String aapt = opt("aapt");
    Path framework = Paths.get(opt("framework"));
    Path manifest = Paths.get(opt("manifest"));
    Path appRes = Paths.get(opt("res"));
    Path assets = opts.containsKey("assets") ? Paths.get(opts.get("assets")) : null;
    Path mainAars = Paths.get(opt("mainAars"));
    Path allAars = Paths.get(opt("allAars"));
    Path work = Paths.get(opt("work"));
    Path gen = Paths.get(opt("gen"));
    Path apk = Paths.get(opt("apk"));
    Path classes = Paths.get(opt("classes"));
    Path testClasses = Paths.get(opt("testClasses"));
    Path androidAll = opts.containsKey("androidAll") ? Paths.get(opts.get("androidAll")) : null;

    // Fails before aapt is started, so a missing framework file gives this message rather than an
    // aapt dump error.
    if (!Files.isRegularFile(framework)) {
      throw new IllegalStateException(framework + " not found: apt-get install -y aapt android-framework-res");
    }
    // Must come before any copyFiltered call: the filters test names against frameworkAttrs, and
    // an empty set would drop every android: attribute.
    loadFrameworkAttrs(aapt, framework);
    // Without androidAll, ids for dropped attrs can come only from the libraries' R.txt files.
    if (androidAll != null) loadRuntimeAttrIds(androidAll);

    // Earlier unpacked and filtered folders and generated R.java are removed first, so files from
    // an AAR that is no longer listed never remain; classes and testClasses are only created, not
    // cleared.
    deleteTree(work.resolve("exploded"));
    deleteTree(work.resolve("res"));
    deleteTree(gen);
    Files.createDirectories(gen);
    Files.createDirectories(classes);
    Files.createDirectories(testClasses);

    // Main AARs are matched by file name only: with allAars holding a.aar and m.aar and mainAars
    // holding a.aar, a goes to classes and res, while m goes to testClasses only.
    Set<String> mainNames = listAars(mainAars).stream()
        .map(p -> p.getFileName().toString()).collect(Collectors.toCollection(TreeSet::new));
    List<Path> aars = listAars(allAars);

    // The app package is needed only to keep it out of --extra-packages, since aapt already writes
    // R.java for the manifest's package.
    String appPackage = matchOne(MANIFEST_PACKAGE, read(manifest), manifest);
    // The app's own res goes through the same filter; the copy is used only if it changed anything,
    // so that aapt errors normally point at src/main/res.
    Path appResFiltered = work.resolve("res").resolve("_app");
    changedFiles = 0;
    copyFiltered(appRes, appResFiltered);
    if (changedFiles > 0) {
      log.add("app res needed " + changedFiles + " rewritten file(s): using " + appResFiltered);
      appRes = appResFiltered;
    }
    List<String> resArgs = new ArrayList<>();
    Set<String> extraPackages = new LinkedHashSet<>();
    for (Path aar : aars) {
      // The bare name, e.g. "core" for core.aar, names both the exploded folder and the filtered
      // res folder.
      String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
      boolean main = mainNames.contains(aar.getFileName().toString());
      Path dir = work.resolve("exploded").resolve(name);
      unzip(aar, dir);
      Path target = main ? classes : testClasses;
      // Jars are unpacked straight into the shared output folder, so when two AARs carry the same
      // entry, the one later in sorted order wins.
      if (Files.isRegularFile(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), target);
      if (Files.isDirectory(dir.resolve("libs"))) {
        for (Path jar : list(dir.resolve("libs"), ".jar")) unzip(jar, target);
      }
      Path rTxt = dir.resolve("R.txt");
      // This is read for test-only AARs too, before the continue below, so their framework ids are
      // also available for patching.
      if (Files.isRegularFile(rTxt)) readFrameworkIds(rTxt);
      if (!main) continue; // test-only AARs (androidx.test:monitor...) contribute classes only
      // An empty or absent R.txt means the library has no symbols, so no R class is asked for its
      // package.
      boolean hasSymbols = Files.isRegularFile(rTxt) && Files.size(rTxt) > 0;
      if (hasSymbols) {
        String pkg = matchOne(MANIFEST_PACKAGE, read(dir.resolve("AndroidManifest.xml")), aar);
        if (!pkg.equals(appPackage)) extraPackages.add(pkg);
      }
      Path res = dir.resolve("res");
      // A res folder holding no files at all is not given to aapt.
      if (Files.isDirectory(res) && hasFiles(res)) {
        Path filtered = work.resolve("res").resolve(name);
        copyFiltered(res, filtered);
        // Library dirs follow the app's -S; aapt gives the leftmost directory precedence, so app
        // resources override library ones of the same name.
        resArgs.add("-S");
        resArgs.add(filtered.toString());
      }
    }

    // --auto-add-overlay lets later -S folders add new resources, not only override existing ones;
    // -m writes R.java into package folders under -J.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", framework.toString(), "-S", appRes.toString()));
    cmd.addAll(resArgs);
    if (assets != null && Files.isDirectory(assets)) {
      cmd.add("-A");
      cmd.add(assets.toString());
    }
    if (opts.containsKey("customPackage")) {
      cmd.add("--custom-package");
      cmd.add(opts.get("customPackage"));
    }
    if (!extraPackages.isEmpty()) {
      cmd.add("--extra-packages");
      // aapt takes the packages as one ':'-separated list, e.g. "a.b:c.d".
      cmd.add(String.join(":", extraPackages));
    }
    cmd.addAll(List.of("-J", gen.toString(), "-F", apk.toString()));
    Files.createDirectories(apk.getParent());
    // The exact command is saved so a failing aapt run can be repeated by hand.
    Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    // exec throws on a non-zero exit, so patchRJava never works on partial output.
    exec(cmd);

    patchRJava(gen);
    Files.write(work.resolve("android-resources.log"), log);
    // Each library res dir adds two entries ("-S" and its path), hence the division by 2.
    System.out.println("[android-resources] " + aars.size() + " AARs (" + mainNames.size() + " main), "
        + (resArgs.size() / 2) + " library res dirs, " + extraPackages.size()
        + " extra R packages, apk " + apk);
    log.forEach(l -> System.out.println("[android-resources] " + l));
  }

  // ---------------------------------------------------------------- framework attrs

  private void loadFrameworkAttrs(String aapt, Path framework) throws Exception {
    // Only ids of the form 0x0101xxxx match; e.g. a line "spec resource 0x0101abcd
    // android:attr/textColor" adds textColor.
    Pattern p = Pattern.compile("spec resource 0x0101[0-9a-f]{4} android:attr/([A-Za-z0-9_]+)");
    // stderr is merged and the whole output is read before waitFor, so the process can't stall on
    // a full pipe.
    Process proc = new ProcessBuilder(aapt, "dump", "resources", framework.toString())
        .redirectErrorStream(true).start();
    try (BufferedReader r = new BufferedReader(
        new InputStreamReader(proc.getInputStream(), StandardCharsets.UTF_8))) {
      String line;
      while ((line = r.readLine()) != null) {
        Matcher m = p.matcher(line);
        if (m.find()) frameworkAttrs.add(m.group(1));
      }
    }
    // A failed dump or an empty set throws, because an empty set would make every filter drop
    // every android: attribute.
    if (proc.waitFor() != 0 || frameworkAttrs.isEmpty()) {
      throw new IllegalStateException("could not list framework attrs with: " + aapt + " dump resources " + framework);
    }
  }

  private void loadRuntimeAttrIds(Path androidAll) throws Exception {
    // The null parent keeps the build's own classes out of the lookup, so android.R$attr comes
    // from the given jar only.
    try (URLClassLoader cl = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, null)) {
      Class<?> attrs = Class.forName("android.R$attr", false, cl);
      for (Field f : attrs.getFields()) {
        // Each public static int field of android.R$attr is taken as attr name → id.
        if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class) {
          runtimeAttrIds.put(f.getName(), f.getInt(null));
        }
      }
    }
  }

  /** From R.txt lines "int[] styleable S { 0x.., .. }" and "int styleable S_android_x N". */
  private void readFrameworkIds(Path rTxt) throws IOException {
    // Two passes, so an index line is matched to its array whatever their order in the file.
    Map<String, int[]> arrays = new HashMap<>();
    List<String> lines = Files.readAllLines(rTxt);
    for (String line : lines) {
      // The limit of 4 keeps the whole brace body, spaces included, in parts[3].
      String[] parts = line.trim().split("\\s+", 4);
      if (parts.length == 4 && parts[0].equals("int[]") && parts[1].equals("styleable")) {
        String body = parts[3].replace("{", "").replace("}", "").trim();
        int[] ids = body.isEmpty() ? new int[0]
            : Stream.of(body.split(",")).map(String::trim).mapToInt(s -> Integer.decode(s)).toArray();
        arrays.put(parts[2], ids);
      }
    }
    // E.g. after "int[] styleable Foo { 0x010100aa, 0x010100bb, 0x7f030001 }", the line "int
    // styleable Foo_android_bar 1" gives styleable Foo, index 1, id 0x010100bb, whose top byte
    // 0x01 matches the framework ids listed by loadFrameworkAttrs, so Foo_android_bar → 0x010100bb
    // is kept.
    for (String line : lines) {
      String[] parts = line.trim().split("\\s+");
      if (parts.length == 4 && parts[0].equals("int") && parts[1].equals("styleable")
          && parts[2].contains("_android_")) {
        String styleable = parts[2].substring(0, parts[2].indexOf("_android_"));
        int[] ids = arrays.get(styleable);
        int index = Integer.parseInt(parts[3]);
        // An index past the array's end or an id with another top byte is skipped; when several
        // R.txt files name the same field, the last one read wins.
        if (ids != null && index < ids.length && (ids[index] >>> 24) == 0x01) {
          frameworkAttrIds.put(parts[2], ids[index]);
        }
      }
    }
  }

  // ---------------------------------------------------------------- resource filtering

  private void copyFiltered(Path from, Path to) throws IOException {
    List<Path> files;
    try (Stream<Path> s = Files.walk(from)) {
      // Sorting makes the walk order, and with it the order of log lines and dropped attrs, the
      // same on every run.
      files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
    }
    for (Path f : files) {
      Path dest = to.resolve(from.relativize(f).toString());
      Files.createDirectories(dest.getParent());
      // Files under values, values-v21 and the like get the values filter; XML anywhere else gets
      // the attribute filter; other files are copied byte for byte.
      String dirName = f.getParent().getFileName().toString();
      if (!f.toString().endsWith(".xml")) {
        Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING);
        continue;
      }
      String xml = read(f);
      String out = dirName.startsWith("values") ? filterValues(xml, f) : filterXmlAttrs(xml, f);
      Files.writeString(dest, out, StandardCharsets.UTF_8);
      // Every XML file is written whether or not it changed; only changed ones are counted.
      if (!out.equals(xml)) changedFiles++;
    }
  }

  private String filterValues(String xml, Path file) {
    // aapt2 shorthand, unknown to aapt v1
    xml = ID_SHORTHAND.matcher(xml).replaceAll("<item name=\"$1\" type=\"id\"/>");
    // <attr name="android:newAttr"/> inside declare-styleable: drop, remember for R patching
    Matcher sm = STYLEABLE_BLOCK.matcher(xml);
    // E.g. <id name="foo"/> has already become <item name="foo" type="id"/> at this point.
    StringBuilder sb = new StringBuilder();
    while (sm.find()) {
      String styleable = sm.group(1);
      Matcher am = FRAMEWORK_ATTR_DECL.matcher(sm.group(2));
      StringBuilder body = new StringBuilder();
      while (am.find()) {
        String attr = am.group(1);
        if (frameworkAttrs.contains(attr)) {
          // Known attrs are put back unchanged; quoteReplacement keeps any $ or \ in the text from
          // being read as group references.
          am.appendReplacement(body, Matcher.quoteReplacement(am.group()));
        } else {
          am.appendReplacement(body, "");
          // The LinkedHashSet records each attr once per styleable, in the order met, which is the
          // order patchRJava inserts them.
          droppedStyleableAttrs.computeIfAbsent(styleable, k -> new LinkedHashSet<>()).add(attr);
          log.add("dropped <attr name=\"android:" + attr + "\"/> from styleable " + styleable + " in " + file);
        }
      }
      am.appendTail(body);
      // The block is rebuilt with its filtered body; the styleable's name and tags stay as they
      // were.
      String block = sm.group().replace(sm.group(2), body.toString());
      sm.appendReplacement(sb, Matcher.quoteReplacement(block));
    }
    sm.appendTail(sb);
    xml = sb.toString();
    // <item name="android:newAttr">..</item> in styles: drop
    Matcher im = FRAMEWORK_STYLE_ITEM.matcher(xml);
    sb = new StringBuilder();
    while (im.find()) {
      if (frameworkAttrs.contains(im.group(1))) {
        im.appendReplacement(sb, Matcher.quoteReplacement(im.group()));
      } else {
        // Dropped style items are logged but not recorded, as items in a style have no index
        // constants in R.java to restore.
        im.appendReplacement(sb, "");
        log.add("dropped style item android:" + im.group(1) + " in " + file);
      }
    }
    im.appendTail(sb);
    return sb.toString();
  }

  /** Layouts, drawables, colors...: drop android:newAttr="..." XML attributes. */
  private String filterXmlAttrs(String xml, Path file) {
    Matcher m = FRAMEWORK_XML_ATTR.matcher(xml);
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      // E.g. <View android:lStar="0.5" android:id="@+id/x"/> with lStar unknown becomes <View
      // android:id="@+id/x"/>.
      if (frameworkAttrs.contains(m.group(1))) {
        m.appendReplacement(sb, Matcher.quoteReplacement(m.group()));
      } else {
        m.appendReplacement(sb, "");
        log.add("dropped XML attribute android:" + m.group(1) + " in " + file);
      }
    }
    m.appendTail(sb);
    return sb.toString();
  }

  // ---------------------------------------------------------------- R.java patching

  /**
   * aapt generated the styleable arrays without the dropped framework attrs. Insert each one back
   * with its real id at its sorted position (aapt sorts styleable arrays by id), shift the index
   * constants after it, and add the missing S_android_attr index constant.
   */
  private void patchRJava(Path gen) throws IOException {
    // With nothing dropped, the R.java files aapt generated are left untouched.
    if (droppedStyleableAttrs.isEmpty()) return;
    List<Path> rFiles;
    try (Stream<Path> s = Files.walk(gen)) {
      // Every R.java under gen, the app's and each extra package's, gets the same patch, so each
      // must declare every patched styleable or insertStyleableAttr throws.
      rFiles = s.filter(p -> p.getFileName().toString().equals("R.java")).collect(Collectors.toList());
    }
    for (Path r : rFiles) {
      String src = read(r);
      for (Map.Entry<String, Set<String>> e : droppedStyleableAttrs.entrySet()) {
        for (String attr : e.getValue()) {
          // Attrs are inserted one at a time, so each later insert sees the array and index
          // constants the earlier ones already shifted.
          src = insertStyleableAttr(src, e.getKey(), attr, r);
        }
      }
      Files.writeString(r, src, StandardCharsets.UTF_8);
    }
    log.add("patched " + rFiles.size() + " R.java files for " + droppedStyleableAttrs);
  }

  private String insertStyleableAttr(String src, String styleable, String attr, Path file) {
    String field = styleable + "_android_" + attr;
    // The runtime framework id, looked up by attr name, is preferred over the R.txt id, looked up
    // by full field name.
    Integer id = runtimeAttrIds.containsKey(attr) ? runtimeAttrIds.get(attr) : frameworkAttrIds.get(field);
    if (id == null) {
      throw new IllegalStateException("no id for android:" + attr + " (" + field
          + ") in android-all's android.R$attr nor in any R.txt");
    }
    // Group 2 is the text between the braces, e.g. "\n 0x010100aa, 0x7f030001\n ".
    Pattern arrayP = Pattern.compile(
        "(public static final int\\[\\] " + Pattern.quote(styleable) + " = \\{)([^}]*)(\\};)");
    Matcher am = arrayP.matcher(src);
    if (!am.find()) throw new IllegalStateException("styleable " + styleable + " not in " + file);
    List<Integer> ids = new ArrayList<>();
    for (String s : am.group(2).split(",")) {
      if (!s.trim().isEmpty()) ids.add(Integer.decode(s.trim()));
    }
    int pos = 0;
    while (pos < ids.size() && Integer.compareUnsigned(ids.get(pos), id) < 0) pos++;
    ids.add(pos, id);
    // The array is rewritten in full as 0x%08x values, one line between the braces.
    String newBody = "\n            " + ids.stream().map(i -> String.format("0x%08x", i))
        .collect(Collectors.joining(", ")) + "\n        ";
    final int insertAt = pos;
    // Only the body between the braces is replaced; the declaration and its closing brace stay.
    src = src.substring(0, am.start(2)) + newBody + src.substring(am.end(2));
    // shift existing index constants of this styleable
    Pattern idxP = Pattern.compile(
        "(public static final int " + Pattern.quote(styleable) + "_([A-Za-z0-9_]+) = )(\\d+)(;)");
    Matcher im = idxP.matcher(src);
    StringBuilder sb = new StringBuilder();
    while (im.find()) {
      int idx = Integer.parseInt(im.group(3));
      // In the example above, Foo_a stays at 0 while Foo_b goes from 1 to 2 and Foo_c from 2 to 3;
      // constants of a longer-named styleable like Foo_Bar are left alone.
      boolean sameStyleable = isIndexOf(im.group(2), styleable, src);
      int newIdx = sameStyleable && idx >= insertAt ? idx + 1 : idx;
      im.appendReplacement(sb, Matcher.quoteReplacement(im.group(1) + newIdx + im.group(4)));
    }
    im.appendTail(sb);
    src = sb.toString();
    // add the missing index constant right after the array declaration
    Matcher am2 = arrayP.matcher(src);
    // The array is found again because the shift changed text lengths before it; only its body
    // changed, so it is still there.
    am2.find();
    // The new constant is added only after the shift, so it is never shifted itself; in the
    // example, Foo_android_x = 1.
    String decl = "\n        public static final int " + field + " = " + insertAt + ";";
    return src.substring(0, am2.end()) + decl + src.substring(am2.end());
  }

  /**
   * True unless "Styleable_rest" is really an index constant of a longer-named styleable
   * (e.g. styleable "Foo_Bar" for field "Foo_Bar_x" while patching styleable "Foo").
   */
  private static boolean isIndexOf(String rest, String styleable, String src) {
    int us = rest.indexOf('_');
    // Every prefix ending at an underscore is tried; e.g. rest "A_B_c" checks Foo_A, then Foo_A_B.
    while (us > 0) {
      String longer = styleable + "_" + rest.substring(0, us);
      if (src.contains("public static final int[] " + longer + " = {")) return false;
      us = rest.indexOf('_', us + 1);
    }
    return true;
  }

  // ---------------------------------------------------------------- utilities

  private static List<Path> listAars(Path dir) throws IOException {
    // A folder that doesn't exist counts as no AARs, so an empty test-only set needs no folder.
    return Files.isDirectory(dir) ? list(dir, ".aar") : List.of();
  }

  private static List<Path> list(Path dir, String suffix) throws IOException {
    try (Stream<Path> s = Files.list(dir)) {
      // Sorted by path, so AARs, jars and -S folders come in the same order on every run.
      return s.filter(p -> p.getFileName().toString().endsWith(suffix)).sorted().collect(Collectors.toList());
    }
  }

  private static boolean hasFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) {
      return s.anyMatch(Files::isRegularFile);
    }
  }

  private static void unzip(Path zip, Path dest) throws IOException {
    Path root = dest.toAbsolutePath().normalize();
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
      ZipEntry e;
      while ((e = in.getNextEntry()) != null) {
        String n = e.getName();
        // Module descriptors, versioned classes and the jar manifest are skipped; every jar
        // carries a manifest at the same path, so unpacked into one folder they would overwrite
        // one another.
        if (n.equals("module-info.class") || n.endsWith("/module-info.class")
            || n.startsWith("META-INF/versions/") || n.equalsIgnoreCase("META-INF/MANIFEST.MF")) {
          continue;
        }
        Path out = root.resolve(n).normalize();
        // An entry such as "../x" normalizes outside dest and throws instead of being written
        // there.
        if (!out.startsWith(root)) throw new IOException("bad zip entry " + n + " in " + zip);
        if (e.isDirectory()) {
          Files.createDirectories(out);
        } else {
          Files.createDirectories(out.getParent());
          // Overwrites an entry of the same name from an earlier jar.
          Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  private static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> s = Files.walk(dir)) {
      // Reverse order lists children before their folder, so each folder is empty when it is
      // deleted.
      for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
    }
  }

  private static String read(Path p) throws IOException {
    return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
  }

  private static String matchOne(Pattern p, String s, Object where) {
    Matcher m = p.matcher(s);
    // Only the first match counts; with no match at all, the error names the pattern and where it
    // was looked for.
    if (!m.find()) throw new IllegalStateException("no " + p + " in " + where);
    return m.group(1);
  }

  private static void exec(List<String> cmd) throws IOException, InterruptedException {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out;
    try (InputStream in = p.getInputStream()) {
      // All output is read before waitFor, so aapt can't stall on a full pipe.
      out = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    int rc = p.waitFor();
    if (rc != 0) {
      // The failure message carries aapt's own output and the full command.
      throw new IllegalStateException("aapt failed (exit " + rc + "):\n" + out + "\ncommand: " + String.join(" ", cmd));
    }
    if (!out.isBlank()) System.out.print(out);
  }
}
