// Stands in for the toolkit's configuration options (type only).
package configs

interface ConfigOptions
