/*
 * Stands in for the portal's look-up service (MyAppAdapter.svc: GetRefValues, GetCountryDetails).
 * Field names are those of the app's models: BaseRefrencesModel (ID, NAME) and CountryDetailModel.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static localserver.State.str;

final class LookupEndpoints {

    private LookupEndpoints() {
    }

    static void addTo() {
        LocalServer.on("MyAppAdapter.svc/GetRefValues", LookupEndpoints::refValues);
        LocalServer.on("MyAppAdapter.svc/GetCountryDetails", LookupEndpoints::countryDetails);
    }

    /** GetRefValues?CLASSID&LANGID: the class's list values, named in the language (1 English, 2 Arabic). */
    private static JsonElement refValues(Map<String, String> query, JsonObject body) {
        int langId = Integer.parseInt(query.getOrDefault("LANGID", "1"));
        JsonArray values = new JsonArray();
        for (JsonElement row : LocalServer.state().refValues(Integer.parseInt(query.getOrDefault("CLASSID", "0")))) {
            JsonObject value = new JsonObject();
            value.add("ID", row.getAsJsonObject().get("ID"));
            value.addProperty("NAME", State.name(row.getAsJsonObject(), langId));
            values.add(value);
        }
        return LocalServer.ok(values);
    }

    /** GetCountryDetails?COUNTRYID&LANGID: the country's dial code, currency and whether bank accounts need an IBAN. */
    private static JsonElement countryDetails(Map<String, String> query, JsonObject body) {
        State state = LocalServer.state();
        JsonObject country = state.find("countries", "ID", query.get("COUNTRYID"));
        if (country == null) {
            return LocalServer.fail("No country with this id.");
        }
        int langId = Integer.parseInt(query.getOrDefault("LANGID", "1"));
        JsonObject details = new JsonObject();
        details.add("CountryId", country.get("ID"));
        details.addProperty("COUNTRY_NAME", State.name(country, langId));
        details.add("CountryCode", country.get("CODE"));
        details.add("CURRENCYID", country.get("CURRENCYID"));
        details.addProperty("CURRENCY_NAME", str(state.find("currencies", "ID", str(country, "CURRENCYID")), "NAME"));
        details.add("IBANREQUIRED", country.get("IBANREQUIRED"));
        return LocalServer.ok(details);
    }
}
