// Android build steps that Maven has no plugin for (no Android SDK, no Gradle). Run by
// gmavenplus-plugin in generate-sources, inside Maven's JVM, with `project`, `session` and `log` bound.
//
// 1. AAR classes: Maven never puts a dependency of type "aar" on a class path. Each AAR is
//    unpacked to target/aar/<group>/<artifact>/<version>/ and its resolved Artifact is pointed
//    at the unpacked classes.jar with a class-path-enabled handler, so the compile class path
//    (kotlinc, javac) and the test class path (surefire) both get it, from this same build.
//    (Not a system-scoped dependency: Maven resolves those before the first plugin runs, when the
//    jar does not exist yet. Not classes unpacked into target/classes: kotlinc 1.9 then
//    mis-resolves supertypes of library classes found in its own output directory.)
// 2. Resources: aapt (v1, Debian package "aapt") over src/main/res plus the res/ of every
//    compile-scope AAR: R.java for the app package and for every library package (library
//    classes use their own R class, e.g. android.support.v7.appcompat.R) into
//    target/generated-sources/r (added as a source root), and target/android/resources.ap_,
//    the resource APK that Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

File basedir = project.basedir
File target = new File(project.build.directory)
def prop = { String name -> session.userProperties[name] ?: project.properties[name] }  // -Dname=... wins
String aapt = prop('android.aapt')
File framework = new File(prop('android.framework.res'))
File manifest = new File(basedir, 'src/main/AndroidManifest.xml')
File gen = new File(target, 'generated-sources/r')
File apk = new File(target, 'android/resources.ap_')

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            File f = new File(dest, e.name)
            if (!f.canonicalPath.startsWith(dest.canonicalPath + File.separator)) throw new IOException("bad entry ${e.name} in ${zip}")
            if (e.directory) { f.mkdirs(); return }
            f.parentFile.mkdirs()
            z.getInputStream(e).withCloseable { ins -> f.withOutputStream { it << ins } }
        }
    }
}

def classpathJar = new DefaultArtifactHandler('jar')
classpathJar.addedToClasspath = true
classpathJar.language = 'java'

List<File> mainAars = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File dir = new File(target, "aar/${a.groupId}/${a.artifactId}/${a.baseVersion}")
    File stamp = new File(dir, '.unpacked')
    if (!stamp.isFile() || stamp.lastModified() < a.file.lastModified()) {
        dir.deleteDir()
        unzip(a.file, dir)
        stamp.text = a.file.path + '\n'
    }
    File classes = new File(dir, 'classes.jar')
    if (!classes.isFile()) throw new IllegalStateException("${a} has no classes.jar")
    File libs = new File(dir, 'libs')
    if (libs.listFiles()?.any { it.name.endsWith('.jar') }) {
        throw new IllegalStateException("${a} bundles libs/*.jar, which this build does not put on the class path yet")
    }
    a.file = classes
    a.artifactHandler = classpathJar
    if (a.scope in ['compile', 'runtime', 'provided', 'system']) mainAars << dir
}

// Resources: the app's res first (it overrides library res), then each library's.
if (!new File(aapt).canExecute() && !System.getenv('PATH').split(File.pathSeparator).any { new File(it, aapt).canExecute() }) {
    throw new IllegalStateException("${aapt} not found: apt-get install -y aapt android-framework-res")
}
if (!framework.isFile()) throw new IllegalStateException("${framework} not found: apt-get install -y android-framework-res")

List<String> cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest.path]
File appRes = new File(basedir, 'src/main/res')
if (appRes.isDirectory()) cmd += ['-S', appRes.path]
File appAssets = new File(basedir, 'src/main/assets')
if (appAssets.isDirectory()) cmd += ['-A', appAssets.path]
SortedSet<String> packages = new TreeSet<>()
mainAars.each { dir ->
    File res = new File(dir, 'res')
    if (res.list()) cmd += ['-S', res.path]
    File assets = new File(dir, 'assets')
    if (assets.list()) cmd += ['-A', assets.path]
    // A non-empty R.txt means the library's classes use <its package>.R, even with no res/ dir.
    File rTxt = new File(dir, 'R.txt')
    if (rTxt.isFile() && rTxt.length() > 0) {
        def m = new File(dir, 'AndroidManifest.xml').text =~ /package\s*=\s*"([^"]+)"/
        if (m.find()) packages << m.group(1)
    }
}
cmd += ['-I', framework.path, '--extra-packages', packages.join(':'), '-J', gen.path, '-F', apk.path]

gen.deleteDir(); gen.mkdirs(); apk.parentFile.mkdirs()
Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
String out = p.inputStream.text
if (p.waitFor() != 0) {
    log.error(out)
    throw new IllegalStateException("aapt failed (exit ${p.exitValue()}): ${cmd.join(' ')}")
}
if (out.trim()) log.info(out.trim())
project.addCompileSourceRoot(gen.path)
project.addCompileSourceRoot(new File(basedir, 'stubs').path)  // stand-ins for libraries not served here
