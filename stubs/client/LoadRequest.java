// Stand-in for a play-services client request type (type only).
package client;

public class LoadRequest {
}
