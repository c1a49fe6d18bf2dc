// Stands in for a library loader's result (type only).
package loader

interface LoadResult
