// Stand-in for a value a library suspend function keeps across suspension (type only).
package core;

public class PurchaseInfo {
}
