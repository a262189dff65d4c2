// Unpacks each AAR dependency under target/aars, points the artifact at its classes.jar, typed as a
// jar so that javac, the test compiler and surefire put it on their classpaths, then runs
// build/aapt.py over the app's and the AARs' resources.
import java.util.zip.ZipFile

def target = new File(project.build.directory)
def jarHandler = session.container.lookup(org.apache.maven.artifact.handler.ArtifactHandler, 'jar')
def libs = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aars/${a.groupId}-${a.artifactId}")
    if (!new File(dir, 'classes.jar').exists()) {
        new ZipFile(a.file).withCloseable { zip ->
            zip.entries().findAll { !it.directory }.each { e ->
                def out = new File(dir, e.name)
                out.parentFile.mkdirs()
                out.withOutputStream { it << zip.getInputStream(e) }
            }
        }
    }
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = jarHandler
    libs << dir.path
}
new File(target, 'empty-sourcepath').mkdirs()
def aapt = ['python3', "${project.basedir}/build/aapt.py", project.basedir.path, target.path] + libs
def proc = aapt.execute()
proc.waitForProcessOutput(System.out, System.err)
if (proc.exitValue() != 0) {
    throw new IllegalStateException('build/aapt.py failed')
}
