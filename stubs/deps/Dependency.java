// Stand-in for an ads SDK dependency type (type only).
package deps;

public class Dependency {
}
