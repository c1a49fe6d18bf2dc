// Stand-in for play-services' pending API call (type only).
package client;

public class PendingItem {
}
