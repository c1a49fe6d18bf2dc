// Stands in for the toolkit's image target: a view an image is loaded into.
package images

interface ImageTarget
