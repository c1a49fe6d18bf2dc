// Stands in for the toolkit's image request (type only).
package imaging

interface ImageRequest
