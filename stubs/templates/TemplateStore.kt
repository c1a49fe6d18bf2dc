// Stands in for the toolkit's template store: templates by name.
package templates

class TemplateStore(@JvmField val templates: Map<String, Any?>)
