/*
 * Stands in for the provider network services: the doctor and facility searches (Doctors.svc/LoadDoctors,
 * HealthProviderGroups.svc/LoadHealthProviders), the profiles (PROPERTIES, SPECIALTIES, LINKS, RATING, ADDRESS,
 * AMENITIES, SERVICES, PHOTOS), favourites (FAVORITES.SVC), the family and eligibility checks (FAMILY.SVC; LINKS and
 * FAMILY also answer the appointment screens, whose slots and bookings AppointmentEndpoints keeps on these rows), the
 * look-ups of the search filter (Countries.svc, MyNasRegion.svc, MyNasGetRefValues.svc) and the Henner partner network
 * (MyAppAdapter.svc/GetHenner*, MyApp.svc/GetHennerPartnerList). Field names are those of the app's models:
 * DoctorsModel, ProvidersModel, AboutDoctor, AddressProvider, UserRatingList, PhotosModel, HealthHubMember,
 * CheckEligbilityModel, HennerModel. A HealthHub USERID is a member's HHUSERID.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static localserver.State.str;

final class ProviderEndpoints {

    /** How far "nearby" reaches, in km. */
    private static final double NEARBY_KM = 30;

    private ProviderEndpoints() {
    }

    static void addTo() {
        LocalServer.on("Doctors.svc/LoadDoctors", (q, b) -> search("doctors", b));
        LocalServer.on("HealthProviderGroups.svc/LoadHealthProviders", (q, b) -> search("facilities", b));
        for (String kind : new String[]{"LOADABOUTME", "LOADEDUCATION", "LOADCERTIFICATES", "LOADEXPERIENCE", "LOADMEMBERSHIP", "LoadExpertise"}) {
            LocalServer.on("PROPERTIES.SVC/" + kind, (q, b) -> properties(q.get("ENTITYID"), kind.substring(4).toUpperCase(Locale.ROOT)));
        }
        LocalServer.on("SPECIALTIES.SVC/LOADSPECIALTIES", (q, b) -> specialities(q.get("ENTITYID")));
        LocalServer.on("LINKS.SVC/LOADENTITYDOCTORS", (q, b) -> linked("doctors", q));
        LocalServer.on("LINKS.SVC/LOADENTITYFACILITIES", (q, b) -> linked("facilities", q));
        LocalServer.on("RATING.SVC/LOADBYENTITY", (q, b) -> rows("entityRatings", "ENTITYID", q.get("ENTITYID")));
        LocalServer.on("ADDRESS.SVC/LOADADDRESS", (q, b) -> address(entity(q.get("ENTITYID"))));
        LocalServer.on("AMENITIES.SVC/LOADAMENITIES", (q, b) -> named(entity(q.get("ENTITYID")), "AMENITIES", "AMENITYID_DESC"));
        LocalServer.on("SERVICES.SVC/LOADSERVICES", (q, b) -> named(entity(q.get("ENTITYID")), "SERVICES", "SERVICE_DESC"));
        LocalServer.on("PHOTOS.SVC/LOADPHOTOS", (q, b) -> photos(entity(q.get("ENTITYID"))));
        LocalServer.on("FAVORITES.SVC/ADDFAVORITE", (q, b) -> addFavourite(b));
        LocalServer.on("FAVORITES.SVC/DELETEFAVORITE", (q, b) -> deleteFavourite(q));
        LocalServer.on("FAMILY.SVC/LOADALLFAMILYMEMBERS", (q, b) -> family(q.get("USERID")));
        LocalServer.on("FAMILY.SVC/CHECKELIGIBILITY", (q, b) -> eligibility(q));
        LocalServer.on("Countries.svc/LoadCitiesDropList", (q, b) -> cities(q.get("CountryID")));
        LocalServer.on("Countries.svc/LoadCountriesDropList", (q, b) -> LocalServer.state().table("hhCountries"));
        LocalServer.on("MyNasRegion.svc/RegionList", (q, b) -> regions(q.get("1"), q.get("2")));
        LocalServer.on("MyNasGetRefValues.svc/GetRefValue", (q, b) -> refValue(q.get("1"), q.get("2")));
        LocalServer.on("MyAppAdapter.svc/GetHennerCountryList", (q, b) -> elements(LocalServer.state().table("hennerCountries")));
        LocalServer.on("MyAppAdapter.svc/GetHennerCityList", (q, b) -> elements(rows("hennerCities", "COUNTRYID", q.get("COUNTRYID"))));
        LocalServer.on("MyAppAdapter.svc/GetHennerSpecialities", (q, b) -> elements(LocalServer.state().table("hennerSpecialities")));
        LocalServer.on("MyApp.svc/GetHennerPartnerList", (q, b) -> MemberEndpoints.withMember(b, m -> partners(b)));
    }

    /**
     * NetworksBody: the doctors or facilities that match every filter given. PROVIDERTYPE (facilities: 2 hospitals,
     * 3 clinics, 8, 9, 10 the other centres), KEY (part of a name, speciality, facility or city), EMIRATEID (a city),
     * SPECIALTY, LANGUAGES, GENDER, NATIONALITY, AGEFROM/AGETO, INNETWORK "1", SELECTPROVIDER "1" (the selected
     * network only), ISFAVOURITE 1 (USERID's favourites only), NEARBY 1 (within NEARBY_KM of DEVLATIT/DEVLONG,
     * nearest first); at most PAGESIZE rows.
     */
    private static JsonElement search(String table, JsonObject body) {
        boolean doctors = table.equals("doctors");
        String userId = str(body, "USERID");
        String key = value(body, "KEY").toLowerCase(Locale.ROOT).trim();
        double[] near = "1".equals(str(body, "NEARBY")) ? position(str(body, "DEVLATIT"), str(body, "DEVLONG")) : null;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : LocalServer.state().table(table)) {
            JsonObject row = answer(table, e.getAsJsonObject(), userId, near);
            JsonObject source = e.getAsJsonObject();
            if ((!doctors && !str(source, "PROVIDERTYPE").equals(str(body, "PROVIDERTYPE")))
                    || !(key.isEmpty() || (str(row, "SHORTNAME") + " " + str(row, "SHORTNAME2") + " " + value(row, "SPECIALTIES_DESC") + " "
                    + value(row, "PRIMARYFACNAME") + " " + str(row, "CITY_DESC")).toLowerCase(Locale.ROOT).contains(key))
                    || !matches(body, "EMIRATEID", str(row, "CITYID"))
                    || !(value(body, "SPECIALTY").isEmpty() || source.getAsJsonArray("SPECIALTIES").toString().matches(".*\\b" + str(body, "SPECIALTY") + "\\b.*"))
                    || !(value(body, "LANGUAGES").isEmpty() || source.getAsJsonArray("LANGUAGES").toString().matches(".*\\b" + str(body, "LANGUAGES") + "\\b.*"))
                    || !matches(body, "GENDER", str(source, "GENDER")) || !matches(body, "NATIONALITY", str(source, "NATIONALITY"))
                    || !matches(body, "INNETWORK", str(row, "INNETWORK"))
                    || ("1".equals(str(body, "SELECTPROVIDER")) && !"1".equals(str(select(table, source), "SELECT")))
                    || ("1".equals(str(body, "ISFAVOURITE")) && row.get("ISFAVOURITE").getAsInt() != 1)
                    || (near != null && (!row.has("DISTANCE") || row.get("DISTANCE").getAsDouble() > NEARBY_KM))
                    || (doctors && !ageWithin(source, body))) {
                continue;
            }
            found.add(row);
        }
        if (near != null) {
            found.sort(Comparator.comparingDouble(r -> r.get("DISTANCE").getAsDouble()));
        }
        JsonArray answer = new JsonArray();
        int size = value(body, "PAGESIZE").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(str(body, "PAGESIZE"));
        found.stream().limit(size).forEach(answer::add);
        return answer;
    }

    /** A row as the app reads it: a doctor with its primary facility, or a facility; rating, views and favourite. */
    private static JsonObject answer(String table, JsonObject source, String userId, double[] from) {
        JsonObject row = source.deepCopy();
        for (String inner : new String[]{"PROPERTIES", "ADDRESS", "SERVICES", "AMENITIES", "PHOTOS", "SPECIALTIES", "LANGUAGES", "FACILITIES", "SCHEDULE"}) {
            row.remove(inner);
        }
        JsonObject place = source;
        if (table.equals("doctors")) {
            place = entity(source.getAsJsonArray("FACILITIES").get(0).getAsString());
            row.add("PRIMARYFACID", place.get("ENTITYID"));
            row.add("PRIMARYFACNAME", place.get("SHORTNAME"));
            row.add("PRIMARYFACPHOTO", place.get("PHOTO"));
            row.add("PRIMARYFACPATH", place.get("READINGPATH"));
            row.add("CITYID", place.get("CITYID"));
            row.add("CITY_DESC", place.get("CITY_DESC"));
            row.add("COUNTRY_DESC", place.get("COUNTRY_DESC"));
        }
        double[] at = position(str(place, "LATITUDE"), str(place, "LONGITUDE"));
        if (from != null && at != null) {
            row.addProperty("DISTANCE", km(from, at));
        }
        String id = str(source, "ENTITYID");
        row.addProperty("ISFAVOURITE", favourite(userId, id) == null ? 0 : 1);
        row.addProperty("VIEWS_COUNT", source.get("VIEWS_COUNT").getAsInt() + views(id));
        JsonArray ratings = rows("entityRatings", "ENTITYID", id);
        if (ratings.size() > 0) {
            double sum = 0;
            for (JsonElement r : ratings) {
                sum += r.getAsJsonObject().get("RATING").getAsDouble();
            }
            row.addProperty("RATING", Math.round(sum / ratings.size()));
        }
        return row;
    }

    /** The facility whose SELECT flag counts for the row: the doctor's primary facility, or the facility itself. */
    private static JsonObject select(String table, JsonObject source) {
        return table.equals("doctors") ? entity(source.getAsJsonArray("FACILITIES").get(0).getAsString()) : source;
    }

    private static boolean ageWithin(JsonObject doctor, JsonObject body) {
        int age = Period.between(LocalDate.parse(str(doctor, "DOB")), LocalDate.now()).getYears();
        return (value(body, "AGEFROM").isEmpty() || age >= body.get("AGEFROM").getAsInt())
                && (value(body, "AGETO").isEmpty() || age <= body.get("AGETO").getAsInt());
    }

    /** True when the body leaves the field out (null or "") or gives the row's value. */
    private static boolean matches(JsonObject body, String field, String rowValue) {
        return value(body, field).isEmpty() || value(body, field).equals(rowValue);
    }

    private static String value(JsonObject row, String field) {
        String value = str(row, field);
        return value == null ? "" : value;
    }

    /** The doctor or facility with the id; an unknown id is refused. */
    static JsonObject entity(String id) {
        JsonObject found = LocalServer.state().find("doctors", "ENTITYID", id);
        if (found == null) {
            found = LocalServer.state().find("facilities", "ENTITYID", id);
        }
        if (found == null) {
            throw new IllegalArgumentException("No doctor or facility " + id);
        }
        return found;
    }

    /** PROPERTIES.SVC: the entity's about text, education (MAJOR, TITLE), certificates, experience, memberships or expertise. */
    private static JsonElement properties(String entityId, String kind) {
        JsonArray answer = new JsonArray();
        JsonObject properties = entity(entityId).getAsJsonObject("PROPERTIES");
        if (properties != null && properties.has(kind)) {
            for (JsonElement e : properties.getAsJsonArray(kind)) {
                if (e.isJsonObject()) {
                    answer.add(e);
                } else {
                    JsonObject item = new JsonObject();
                    item.add("DESCRIPTION", e);
                    item.add("TITLE", e);
                    answer.add(item);
                }
            }
        }
        return answer;
    }

    private static JsonElement specialities(String entityId) {
        JsonArray answer = new JsonArray();
        for (JsonElement id : entity(entityId).getAsJsonArray("SPECIALTIES")) {
            JsonObject item = new JsonObject();
            item.addProperty("SPECIALTY_DESC", str(LocalServer.state().find("specialities", "ID", id.getAsString()), "NAME"));
            answer.add(item);
        }
        return answer;
    }

    /** LINKS.SVC: the doctors of a facility, or the facilities of a doctor (PENTITYID), with distances from the device. */
    private static JsonElement linked(String table, Map<String, String> query) {
        String id = query.get("PENTITYID");
        double[] from = position(query.get("DEVLATIT"), query.get("DEVLONG"));
        JsonArray answer = new JsonArray();
        if (table.equals("doctors")) {
            for (JsonElement e : LocalServer.state().table("doctors")) {
                if (e.getAsJsonObject().getAsJsonArray("FACILITIES").toString().matches(".*\\b" + id + "\\b.*")) {
                    answer.add(answer("doctors", e.getAsJsonObject(), query.get("USERID"), from));
                }
            }
        } else {
            for (JsonElement facility : entity(id).getAsJsonArray("FACILITIES")) {
                answer.add(answer("facilities", entity(facility.getAsString()), query.get("USERID"), from));
            }
        }
        return answer;
    }

    /** The entity's address and links, with the coordinates of the facility (LATITUDE, LONGTUDE as the app reads them). */
    private static JsonElement address(JsonObject entity) {
        JsonObject address = entity.getAsJsonObject("ADDRESS").deepCopy();
        address.add("LATITUDE", entity.get("LATITUDE"));
        address.add("LONGTUDE", entity.get("LONGITUDE"));
        return address;
    }

    /** Each name of the entity's list as an object with the one field the app reads. */
    private static JsonElement named(JsonObject entity, String list, String field) {
        JsonArray answer = new JsonArray();
        if (entity.has(list)) {
            for (JsonElement name : entity.getAsJsonArray(list)) {
                JsonObject item = new JsonObject();
                item.add(field, name);
                answer.add(item);
            }
        }
        return answer;
    }

    private static JsonElement photos(JsonObject entity) {
        JsonArray answer = new JsonArray();
        if (entity.has("PHOTOS")) {
            for (JsonElement name : entity.getAsJsonArray("PHOTOS")) {
                JsonObject photo = new JsonObject();
                photo.add("PHOTO", name);
                photo.add("READINGPATH", entity.get("READINGPATH"));
                answer.add(photo);
            }
        }
        return answer;
    }

    static JsonArray rows(String table, String field, String value) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : LocalServer.state().table(table)) {
            if (String.valueOf(value).equals(str(e.getAsJsonObject(), field))) {
                answer.add(e);
            }
        }
        return answer;
    }

    private static JsonObject favourite(String userId, String entityId) {
        for (JsonElement e : LocalServer.state().table("favourites")) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "USERID").equals(userId) && str(f, "ENTITYID").equals(entityId)) {
                return f;
            }
        }
        return null;
    }

    /** The views counted by Entities.svc/UpdateViewCount for a doctor or facility (VIEWTYPE 1). */
    private static int views(String entityId) {
        int count = 0;
        for (JsonElement e : LocalServer.state().table("views")) {
            count += entityId.equals(str(e.getAsJsonObject(), "VIEWOBJ")) && "1".equals(str(e.getAsJsonObject(), "VIEWTYPE")) ? 1 : 0;
        }
        return count;
    }

    /** FavoriteModelBody {USERID, ENTITYID, CREATED_BY}: kept once per user and entity; answers the body. */
    private static JsonElement addFavourite(JsonObject body) {
        State state = LocalServer.state();
        if (state.find("members", "HHUSERID", str(body, "USERID")) == null) {
            throw new IllegalArgumentException("No HealthHub user " + str(body, "USERID"));
        }
        entity(str(body, "ENTITYID"));
        if (favourite(str(body, "USERID"), str(body, "ENTITYID")) == null) {
            state.table("favourites").add(body);
        }
        return body;
    }

    private static JsonElement deleteFavourite(Map<String, String> query) {
        JsonObject f = favourite(query.get("USERID"), query.get("ENTITYID"));
        if (f != null) {
            LocalServer.state().table("favourites").remove(f);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("USERID", Integer.valueOf(query.get("USERID")));
        answer.addProperty("ENTITYID", Integer.valueOf(query.get("ENTITYID")));
        return answer;
    }

    /** LOADALLFAMILYMEMBERS?USERID: the HealthHub user's family, the user left out (the app puts the user first itself). */
    private static JsonElement family(String userId) {
        State state = LocalServer.state();
        JsonObject user = state.find("members", "HHUSERID", userId);
        JsonArray answer = new JsonArray();
        if (user != null) {
            for (JsonObject m : state.family(user)) {
                if (m != user) {
                    answer.add(healthHubMember(m));
                }
            }
        }
        return answer;
    }

    private static JsonObject healthHubMember(JsonObject m) {
        JsonObject member = new JsonObject();
        member.add("MEMBERID", m.get("BENEFICIARYID"));
        member.add("NAME", m.get("MEMBERNAME"));
        member.add("GENDER", m.get("GENDER"));
        member.add("PHOTO", m.get("PROFILEIMAGE"));
        member.addProperty("READINGPATH", "");
        return member;
    }

    /**
     * CHECKELIGIBILITY?DOCTORID&MEMBERID&FACILITYID&USERID&FOBID: whether the member (MEMBERID, or the HealthHub user
     * when it is absent or 0) is covered at the facility (FACILITYID, or the doctor's first one) by the member's policy
     * for the benefit type FOBID (any when absent): the facility must be in the policy's network, the benefit in its
     * cover and the member of the benefit's gender and minimum age. STATUS 1 eligible, 0 not; with the logos of the
     * member's payer.
     */
    private static JsonElement eligibility(Map<String, String> query) {
        State state = LocalServer.state();
        JsonObject user = state.find("members", "HHUSERID", query.get("USERID"));
        String memberId = query.getOrDefault("MEMBERID", "0");
        JsonObject member = memberId.isEmpty() || memberId.equals("0") ? user : state.member(memberId);
        if (user == null || member == null || !state.family(user).contains(member)) {
            return answer(0, "We could not find this member on your policy.", null);
        }
        String facilityId = query.getOrDefault("FACILITYID", "0");
        if (facilityId.isEmpty() || facilityId.equals("0")) {
            facilityId = entity(query.get("DOCTORID")).getAsJsonArray("FACILITIES").get(0).getAsString();
        }
        JsonObject facility = entity(facilityId);
        JsonObject cover = state.find("policyCover", "POLICYID", str(member, "POLICYID"));
        String name = str(member, "FIRSTNAME");
        if (cover == null || !cover.getAsJsonArray("FACILITIES").toString().matches(".*\\b" + facilityId + "\\b.*")) {
            return answer(0, str(facility, "SHORTNAME") + " is outside " + name + "'s network.", member);
        }
        String fob = query.get("FOBID");
        if (fob == null || fob.isEmpty()) {
            return answer(1, name + " is covered at " + str(facility, "SHORTNAME") + ".", member);
        }
        for (JsonElement e : cover.getAsJsonArray("BENEFITS")) {
            JsonObject benefit = e.getAsJsonObject();
            if (!str(benefit, "FOBID").equals(fob)) {
                continue;
            }
            int age = Period.between(LocalDate.parse(str(member, "DOB").substring(0, 10)), LocalDate.now()).getYears();
            if (benefit.has("GENDER") && !str(benefit, "GENDER").equals(str(member, "GENDER"))
                    || benefit.has("MINAGE") && age < benefit.get("MINAGE").getAsInt()) {
                return answer(0, str(benefit, "NAME") + " cover does not apply to " + name + ".", member);
            }
            return answer(1, name + " is covered for " + str(benefit, "NAME") + " at " + str(facility, "SHORTNAME") + ".", member);
        }
        return answer(0, name + "'s policy does not cover this benefit.", member);
    }

    private static JsonObject answer(int status, String description, JsonObject member) {
        JsonObject answer = new JsonObject();
        answer.addProperty("STATUS", status);
        answer.addProperty("DESCRIPTION", description);
        if (member != null) {
            String payer = str(LocalServer.state().policy(member), "PAYERID");
            answer.addProperty("TPAREADINGPATH", LocalServer.baseUrl() + "files/");
            answer.addProperty("TPALOGO", "tpa_" + payer + ".png");
            answer.addProperty("INSURANCEREADINGPATH", LocalServer.baseUrl() + "files/");
            answer.addProperty("INSURANCELOGO", "payer_" + payer + ".png");
        }
        return answer;
    }

    /** LoadCitiesDropList?CountryID (HealthHub country id): its cities as CITYID, DESCRIPTION. */
    private static JsonElement cities(String countryId) {
        JsonObject country = LocalServer.state().find("hhCountries", "COUNTRYID", countryId);
        JsonArray answer = new JsonArray();
        for (JsonElement e : rows("cities", "COUNTRYID", str(country, "PORTALCOUNTRYID"))) {
            JsonObject city = new JsonObject();
            city.add("CITYID", e.getAsJsonObject().get("ID"));
            city.add("DESCRIPTION", e.getAsJsonObject().get("NAME"));
            answer.add(city);
        }
        return answer;
    }

    /** RegionList/{country}/{lang}: the regions (cities) of a portal country as ID, NAME. */
    private static JsonElement regions(String countryId, String langId) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : rows("cities", "COUNTRYID", countryId)) {
            answer.add(idName(e.getAsJsonObject(), langId));
        }
        return answer;
    }

    /** GetRefValue/{class}/{lang}: 750 the specialities, as ID, NAME. */
    private static JsonElement refValue(String classId, String langId) {
        JsonArray answer = new JsonArray();
        if ("750".equals(classId)) {
            for (JsonElement e : LocalServer.state().table("specialities")) {
                answer.add(idName(e.getAsJsonObject(), langId));
            }
        }
        return answer;
    }

    private static JsonObject idName(JsonObject row, String langId) {
        JsonObject item = new JsonObject();
        item.add("ID", row.get("ID"));
        item.addProperty("NAME", State.name(row, "2".equals(langId) ? 2 : 1));
        return item;
    }

    private static JsonElement elements(JsonArray rows) {
        JsonObject data = new JsonObject();
        data.add("elements", rows);
        return LocalServer.ok(data);
    }

    /** HennerBody: the partners of the type (Types), whose name holds nom, in the country, city and speciality given. */
    private static JsonElement partners(JsonObject body) {
        String name = value(body, "nom").toLowerCase(Locale.ROOT);
        JsonArray answer = new JsonArray();
        for (JsonElement e : LocalServer.state().table("hennerPartners")) {
            JsonObject p = e.getAsJsonObject();
            String type = body.getAsJsonArray("Types").get(0).getAsJsonObject().get("Identifiant").getAsString();
            if (str(p, "Type").equals(type) && str(p, "nom").toLowerCase(Locale.ROOT).contains(name)
                    && within(body, "Pays", p.getAsJsonObject("Pays")) && within(body, "Ville", p.getAsJsonObject("Ville"))
                    && (!body.has("Specialites") || body.get("Specialites").isJsonNull()
                    || value(body.getAsJsonArray("Specialites").get(0).getAsJsonObject(), "Identifiant").isEmpty()
                    || p.getAsJsonArray("Specialites").toString().contains("\"" + str(body.getAsJsonArray("Specialites").get(0).getAsJsonObject(), "Identifiant") + "\""))) {
                answer.add(p);
            }
        }
        JsonObject data = new JsonObject();
        data.add("elements", answer);
        return LocalServer.ok(data);
    }

    private static boolean within(JsonObject body, String field, JsonObject place) {
        return !body.has(field) || body.get(field).isJsonNull()
                || value(body.getAsJsonObject(field), "Identifiant").isEmpty()
                || value(body.getAsJsonObject(field), "Identifiant").equals(str(place, "Identifiant"));
    }

    private static double[] position(String latitude, String longitude) {
        try {
            return new double[]{Double.parseDouble(latitude), Double.parseDouble(longitude)};
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in km. */
    private static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }
}
