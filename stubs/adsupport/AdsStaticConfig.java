// Stand-in for a consent SDK configuration type (type only).
package adsupport;

public class AdsStaticConfig {
}
