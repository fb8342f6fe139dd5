/*
 * Stands in for the member portal's bank-account services and its new reimbursement claim (myapp.svc): the banks of
 * a country (MemberBanks), the member's active accounts (null data when there are none) and one account's details
 * (MemberAccountList, MemberAccountDetails), adding an account (AddMemberAccount: the bank must be of the country, an IBAN country needs
 * a valid IBAN, others a SWIFT code; one account number once per member) and deactivating one with remarks
 * (DeactivateBenefAccount). Seed: banks, bankAccounts (STATUS 1 active, 3 deactivated); whether a country needs an
 * IBAN is its IBANREQUIRED. A claim submitted (MemberSubmitReimbClaim) joins ClaimEndpoints' table "claims" as a
 * reimbursement (CLAIMTYPE 2) with STATUSID 1 (received), its attachments served from /files/; until the claims team
 * reads the invoice, its reference (IDPROVIDER) is "RI-" and the claim's number. Field names are those of the app's
 * models: BaseRefrencesModel, BankAccountsModel, MemberAccountDetail, and as the app sends them BankAccountBody,
 * ControllerBody and ReimburseClaimData.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.Locale;

import static localserver.State.str;

final class NewClaimEndpoints {

    private static final int ACTIVE = 1;
    /** The app sends the visit date as month-day-year without leading zeros. */
    private static final DateTimeFormatter VISIT = DateTimeFormatter.ofPattern("M-d-yyyy");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private NewClaimEndpoints() {
    }

    static void addTo() {
        LocalServer.on("myapp.svc/MemberBanks", (q, b) -> MemberEndpoints.withMember(b, m -> banks(str(b, "COUNTRYID"))));
        LocalServer.on("myapp.svc/MemberAccountList", (q, b) -> MemberEndpoints.withMember(b, NewClaimEndpoints::accounts));
        LocalServer.on("myapp.svc/MemberAccountDetails", (q, b) -> MemberEndpoints.withMember(b, m -> {
            JsonObject account = account(m, str(b, "BENEFACCOUNTID"));
            JsonObject detail = account == null ? new JsonObject() : row(account);
            if (account != null) {
                detail.add("BANKCOUNTRYID", account.get("COUNTRYID"));
            }
            return LocalServer.ok(detail);
        }));
        LocalServer.on("myapp.svc/AddMemberAccount", (q, b) -> MemberEndpoints.withMember(b, m -> addAccount(m, b)));
        LocalServer.on("myapp.svc/DeactivateBenefAccount", (q, b) -> MemberEndpoints.withMember(b, m -> deactivate(m, b)));
        LocalServer.on("myapp.svc/MemberSubmitReimbClaim", (q, b) -> MemberEndpoints.withMember(b, m -> submit(m, b)));
    }

    /**
     * ReimburseClaimData: for BENEFICIARYID of the signed-in member's family, the provider's country, the visit date,
     * the amount and currency of the invoice, the attachments (Base64), and the payment: cheque (BankOrCheck 1) or
     * transfer (2) to BENEFACCOUNTID, an active account of the signed-in member, with the payee's country, city and
     * address.
     */
    private static JsonElement submit(JsonObject member, JsonObject body) {
        State state = LocalServer.state();
        JsonObject country = state.find("countries", "ID", str(body, "CountryId"));
        JsonObject currency = state.find("currencies", "ID", str(body, "CurrencyId"));
        LocalDate visit;
        double amount;
        try {
            visit = LocalDate.parse(String.valueOf(str(body, "VisitDate")), VISIT);
            amount = Double.parseDouble(String.valueOf(str(body, "Amount")));
        } catch (DateTimeParseException | NumberFormatException e) {
            return LocalServer.fail("The visit date and the amount are required.");
        }
        if (country == null || currency == null || visit.isAfter(LocalDate.now()) || amount <= 0) {
            return LocalServer.fail("Please give the provider's country, a past visit date, the invoice currency and an amount.");
        }
        JsonArray files = body.has("AttachmentList") && body.get("AttachmentList").isJsonArray() ? body.getAsJsonArray("AttachmentList") : new JsonArray();
        JsonArray attachments = new JsonArray();
        for (JsonElement element : files) {
            JsonObject file = element.getAsJsonObject();
            String name = str(file, "ATTACHMENTFILE_NAME");
            String content = str(file, "ATTACHMENTFILE_CONTENT");
            if (name == null || content == null || Base64.getMimeDecoder().decode(content).length == 0) {
                return LocalServer.fail("An attachment is empty.");
            }
            JsonObject attachment = new JsonObject();
            attachment.addProperty("ATTACHMENTFILE_NAME", name);
            attachment.addProperty("ATTACHMENTFILE_PATH", LocalServer.baseUrl() + "files/" + name);
            attachments.add(attachment);
        }
        if (attachments.size() == 0) {
            return LocalServer.fail("Please add at least one attachment.");
        }
        JsonObject claim = new JsonObject();
        if (str(body, "BankOrCheck").equals("2")) {
            JsonObject account = account(state.member(state.owner(str(body, "TOKEN"))), str(body, "BENEFACCOUNTID"));
            if (account == null || account.get("STATUS").getAsInt() != ACTIVE) {
                return LocalServer.fail("Please select one of your active bank accounts.");
            }
            claim.add("BENEFACCOUNTID", account.get("BENEFACCOUNTID"));
            for (String field : new String[]{"PAYEECOUNTRY", "PAYEECITY", "PAYEEADDRESS"}) {
                claim.add(field, body.get(field));
            }
        }
        long batch = 1, number = 1;
        for (JsonElement element : state.table("claims")) {
            batch = Math.max(batch, element.getAsJsonObject().get("BATCHID").getAsLong() + 1);
            number = Math.max(number, element.getAsJsonObject().get("CLAIMID").getAsLong() + 1);
        }
        claim.addProperty("CLAIMTYPE", 2);
        claim.add("BENEFICIARYID", member.get("BENEFICIARYID"));
        claim.addProperty("BATCHID", batch);
        claim.addProperty("CLAIMID", number);
        claim.addProperty("IDPAYER", str(state.policy(member), "PAYERID"));
        claim.addProperty("STATUSID", 1);
        claim.addProperty("PROVIDERNAME", "");
        claim.addProperty("IDPROVIDER", "RI-" + number);
        claim.addProperty("TREATMENTDATE", visit.atStartOfDay().format(STAMP));
        claim.addProperty("RECEPTIONDATE", LocalDateTime.now().format(STAMP));
        claim.add("HPCOUNTRYNAME", country.get("NAME"));
        claim.addProperty("NETCLAIMED", amount);
        claim.add("CURRENCYDESC", currency.get("NAME"));
        claim.addProperty("NETCLAIMEDCURR", amount);
        claim.add("INVOICECURRDESC", currency.get("NAME"));
        claim.addProperty("PAYERSHARE", 0.0);
        claim.addProperty("PAYMENTDATE", "0001-01-01T00:00:00");
        claim.addProperty("PAYMENTTYPEDESC", str(body, "BankOrCheck").equals("2") ? "Bank transfer" : "Cheque");
        claim.addProperty("REJECTIONREASON", "");
        claim.addProperty("MORECLARREQ", 0);
        claim.add("ATTACHMENTS", attachments);
        claim.add("MESSAGES", new JsonArray());
        state.table("claims").add(claim);
        return LocalServer.ok(number);
    }

    private static JsonElement banks(String countryId) {
        JsonArray banks = new JsonArray();
        for (JsonElement element : LocalServer.state().table("banks")) {
            JsonObject bank = element.getAsJsonObject();
            if (str(bank, "COUNTRYID").equals(countryId)) {
                JsonObject value = new JsonObject();
                value.add("ID", bank.get("ID"));
                value.add("NAME", bank.get("NAME"));
                banks.add(value);
            }
        }
        return LocalServer.ok(banks);
    }

    private static JsonElement accounts(JsonObject member) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : LocalServer.state().table("bankAccounts")) {
            JsonObject account = element.getAsJsonObject();
            if (str(account, "BENEFICIARYID").equals(str(member, "BENEFICIARYID")) && account.get("STATUS").getAsInt() == ACTIVE) {
                rows.add(row(account));
            }
        }
        return LocalServer.ok(rows.size() == 0 ? null : rows);
    }

    /** BankAccountsModel: the stored account with its bank's name and the name the payment step shows. */
    private static JsonObject row(JsonObject account) {
        JsonObject row = account.deepCopy();
        String bank = str(LocalServer.state().find("banks", "ID", str(account, "BANKID")), "NAME");
        row.addProperty("BANKNAME", bank);
        String number = account.has("IBAN") ? str(account, "IBAN") : str(account, "ACCOUNTNUMBER");
        row.addProperty("FULL_ACCOUNT_NAME", bank + " - " + number);
        return row;
    }

    /** The member's own account with that id, active or not; null when there is none. */
    private static JsonObject account(JsonObject member, String accountId) {
        for (JsonElement element : LocalServer.state().table("bankAccounts")) {
            JsonObject account = element.getAsJsonObject();
            if (str(account, "BENEFACCOUNTID").equals(accountId) && str(account, "BENEFICIARYID").equals(str(member, "BENEFICIARYID"))) {
                return account;
            }
        }
        return null;
    }

    /** BankAccountBody. The app sends spaces in the numbers as "%20". */
    private static JsonElement addAccount(JsonObject member, JsonObject body) {
        State state = LocalServer.state();
        JsonObject country = state.find("countries", "ID", str(body, "COUNTRYID"));
        JsonObject bank = state.find("banks", "ID", str(body, "BANKID"));
        if (country == null || bank == null || !str(bank, "COUNTRYID").equals(str(country, "ID"))) {
            return LocalServer.fail("Please select a bank of the account's country.");
        }
        if (state.find("currencies", "ID", str(body, "CURRENCYID")) == null) {
            return LocalServer.fail("Please select the account's currency.");
        }
        String number = plain(str(body, "ACCOUNTNUMBER"));
        String holder = str(body, "ACCOUNTTITLE");
        if (number.isEmpty() || holder == null || holder.isBlank()) {
            return LocalServer.fail("The account number and the holder's name are required.");
        }
        JsonObject account = new JsonObject();
        if (country.get("IBANREQUIRED").getAsInt() == 1) {
            String iban = plain(str(body, "IBAN")).toUpperCase(Locale.ROOT);
            if (!validIban(iban)) {
                return LocalServer.fail("The IBAN is not valid.");
            }
            account.addProperty("IBAN", iban);
        } else if (plain(str(body, "SWIFTCODE")).isEmpty()) {
            return LocalServer.fail("The SWIFT code is required for this country.");
        }
        long id = 1;
        for (JsonElement element : state.table("bankAccounts")) {
            JsonObject other = element.getAsJsonObject();
            id = Math.max(id, other.get("BENEFACCOUNTID").getAsLong() + 1);
            if (str(other, "BENEFICIARYID").equals(str(member, "BENEFICIARYID")) && other.get("STATUS").getAsInt() == ACTIVE
                    && str(other, "ACCOUNTNUMBER").equals(number)) {
                return LocalServer.fail("This account is already registered.");
            }
        }
        account.addProperty("BENEFACCOUNTID", id);
        account.add("BENEFICIARYID", member.get("BENEFICIARYID"));
        account.add("COUNTRYID", country.get("ID"));
        account.add("BANKID", bank.get("ID"));
        account.addProperty("ACCOUNTNUMBER", number);
        account.addProperty("ACCOUNTTITLE", holder);
        account.add("CURRENCYID", body.get("CURRENCYID"));
        for (String code : new String[]{"SWIFTCODE", "BICCODE", "SORTCODE", "IFSCCODE"}) {
            if (!plain(str(body, code)).isEmpty()) {
                account.addProperty(code, plain(str(body, code)).toUpperCase(Locale.ROOT));
            }
        }
        account.add("CREATED_BY", body.get("CREATED_BY"));
        account.addProperty("STATUS", ACTIVE);
        state.table("bankAccounts").add(account);
        return LocalServer.ok(id);
    }

    /** ControllerBody (initDeactivateBAnk): the account's new STATUS, with the member's remarks. */
    private static JsonElement deactivate(JsonObject member, JsonObject body) {
        JsonObject account = account(member, str(body, "BENEFACCOUNTID"));
        if (account == null || account.get("STATUS").getAsInt() != ACTIVE) {
            return LocalServer.fail("No active account with this id.");
        }
        String notes = str(body, "NOTES");
        if (notes == null || notes.isBlank()) {
            return LocalServer.fail("Please give the reason for deactivating the account.");
        }
        account.add("STATUS", body.get("STATUS"));
        account.addProperty("NOTES", notes);
        return LocalServer.ok(null);
    }

    private static String plain(String value) {
        return value == null ? "" : value.replace("%20", "").replace(" ", "");
    }

    /** ISO 13616: two letters, two check digits, the rest letters and digits, and the whole number mod 97 is 1. */
    private static boolean validIban(String iban) {
        if (!iban.matches("[A-Z]{2}[0-9]{2}[A-Z0-9]{11,30}")) {
            return false;
        }
        StringBuilder digits = new StringBuilder();
        for (char c : (iban.substring(4) + iban.substring(0, 4)).toCharArray()) {
            digits.append(Character.getNumericValue(c));
        }
        return new BigInteger(digits.toString()).mod(BigInteger.valueOf(97)).intValue() == 1;
    }
}
