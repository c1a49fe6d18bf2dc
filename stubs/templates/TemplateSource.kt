// Stands in for the toolkit's template provider: a template by name, or parsed from JSON.
package templates

import org.json.JSONException
import org.json.JSONObject
import parsing.Template

interface TemplateSource {
    fun get(name: String): Template?

    @Throws(JSONException::class)
    fun parse(name: String, json: JSONObject): Template?
}
