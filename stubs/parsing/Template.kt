// Stands in for the toolkit's template type.
package parsing

interface Template
