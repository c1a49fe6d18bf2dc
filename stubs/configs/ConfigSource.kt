// Stands in for the toolkit's configuration source (type only).
package configs

interface ConfigSource
