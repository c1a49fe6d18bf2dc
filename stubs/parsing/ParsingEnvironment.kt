// Stands in for the toolkit's parsing environment (type only).
package parsing

interface ParsingEnvironment
