// Stand-in for: the app's servers' side of the signed ServiceContext services (config3.ApiRequestConfig subclasses:
// contacts2.RewardsFetcher, the transfers, adding and unloading funds, check deposit's terms and session ...). Their
// requests carry the signed request header that Store.session reads.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class ServiceApi {
    private final Store store;
    private final Envelope envelope;

    ServiceApi(Store store, Envelope envelope) {
        this.store = store;
        this.envelope = envelope;
    }

    void register(Routes r) {
        String user = "apps/{appId}/users/{userId}";
        String card = user + "/paymentInstruments/{panId}";
        r.add("GET", card + "/rewardsInfo", this::rewards)
         .add("GET", card + "/paymentsInfo", this::paymentsInfo)
         .add("POST", card + "/accountTransfer", this::transfer)
         .add("GET", card + "/load/v2", this::fundingOptions)
         .add("POST", card + "/load/v2", this::load)
         .add("GET", card + "/unload/v2", this::unloadOptions)
         .add("GET", card + "/unloadFees", this::unloadFee)
         .add("POST", card + "/unload", this::unload)
         .add("GET", user + "/features/{featureCode}/terms", this::featureTerms)
         .add("POST", card, this::depositSession)
         .add("PATCH", card, this::remove)
         .add("POST", card + "/contacts/{contactId}", this::verifyContact)
         .add("PATCH", "apps/{appId}/users/{userId}/emails/{contactId}", req -> removeContact(req, "EMAIL"))
         .add("PATCH", "apps/{appId}/users/{userId}/phones/{contactId}", req -> removeContact(req, "PHONE_NUMBER"));
    }

    /** RewardsPoints of the card; a card that earns no points has none (404). */
    private Res rewards(Req req) {
        Store.Card c = Api.pathCard(store, req, Api.pathUser(store, req));
        JsonObject points = c.rewards;
        if (points == null) throw new ApiError(404, "REWARDS_NOT_FOUND", "The card earns no rewards", "REWARDS_NOT_FOUND");
        return Res.ok(points);
    }

    /** CreditCardBalance of a credit card: its limit and available credit, and what its last statement asks to pay. */
    private Res paymentsInfo(Req req) {
        Store.Card c = Api.pathCard(store, req, Api.pathUser(store, req));
        if (c.creditLimit <= 0 || c.statement == null) {
            throw ApiError.badRequest("The card has no credit account", "NOT_A_CREDIT_CARD");
        }
        return Res.ok(creditBalance(c));
    }

    /** The answer of paymentsInfo, which the card's accounts answer (Api.balance) carries too. */
    static JsonObject creditBalance(Store.Card c) {
        JsonObject o = c.statement.deepCopy();
        o.addProperty("creditLimit", String.format(java.util.Locale.US, "%.2f", c.creditLimit));
        o.addProperty("availableCredit", String.format(java.util.Locale.US, "%.2f", c.balance));
        o.addProperty("totalAmountDueNow", c.statement.get("statementBalance").getAsString()); // the whole statement is due
        boolean overdue = java.time.LocalDate.now().isAfter(java.time.LocalDate.parse(c.statement.get("paymentDueDate").getAsString()));
        o.addProperty("totalPastDueAmount", overdue ? c.statement.get("minimumPaymentAmount").getAsString() : "0.00");
        return o;
    }

    /** TransferFundsRequest (plain JSON): moves the amount between two of the user's accounts, booked on both cards. */
    private Res transfer(Req req) {
        Store.User u = Api.pathUser(store, req);
        Api.pathCard(store, req, u);
        JsonObject b = req.json();
        double amount = Api.amount(b);
        // each account by its id (the app sends the account number as it shows it, masked)
        Store.Card from = account(u, b.has("fromAccountAliasId") ? b.get("fromAccountAliasId").getAsString() : null);
        Store.Card to = account(u, b.has("toAccountAliasId") ? b.get("toAccountAliasId").getAsString() : null);
        if (from == to) throw ApiError.badRequest("The accounts must differ", "SAME_ACCOUNT");
        if (amount > from.balance) throw new ApiError(400, "INSUFFICIENT_FUNDS", "Not enough funds", "INSUFFICIENT_FUNDS");
        book(from, -amount, to.nickname, "TRANSFER");
        book(to, amount, from.nickname, "TRANSFER");
        return Res.noContent();
    }

    /** FundingOptions (in the envelope): the amounts that adding funds to the card takes, and the user's funding accounts. */
    private Res fundingOptions(Req req) {
        Store.User u = Api.pathUser(store, req);
        Store.Card c = Api.pathCard(store, req, u);
        JsonObject o = new JsonObject();
        for (String limit : new String[] {"minAmount", "maxAmount"}) {
            JsonObject range = new JsonObject();
            range.addProperty("amount", store.seed.loadLimits.get(limit).getAsString());
            range.addProperty("currencyCode", c.currencyCode);
            range.addProperty("configured", true);
            o.add(limit, range);
        }
        JsonArray accounts = new JsonArray();
        for (JsonObject a : u.fundingAccounts) {
            JsonObject shown = a.deepCopy();
            shown.remove("cvv");
            accounts.add(shown);
        }
        o.add("fundingAccounts", accounts);
        return Res.ok(envelope.seal(o));
    }

    /**
     * LoadFundsRequest (in the envelope): adds the amount to the card from one of the user's funding accounts (by its
     * alias), whose security code must match, within the amounts that adding funds takes.
     */
    private Res load(Req req) {
        Store.User u = Api.pathUser(store, req);
        Store.Card c = Api.pathCard(store, req, u);
        JsonObject b = envelope.open(req.json());
        JsonObject from = fundingAccount(u, Api.find(b, "aliasid"));
        if (!from.get("cvv").getAsString().equals(Api.find(b, Api.CVV_KEYS))) {
            throw ApiError.badRequest("The security code is not correct", "INVALID_CVV");
        }
        double amount = Api.amount(b.get("loadAmount"));
        if (amount < store.seed.loadLimits.get("minAmount").getAsDouble() || amount > store.seed.loadLimits.get("maxAmount").getAsDouble()) {
            throw ApiError.badRequest("The amount is outside the limits", "AMOUNT_OUT_OF_RANGE");
        }
        book(c, amount, from.get("name").getAsString(), "LOAD");
        return Res.noContent();
    }

    private static JsonObject fundingAccount(Store.User u, String alias) {
        return u.fundingAccounts.stream().filter(a -> a.get("aliasId").getAsString().equals(alias)).findFirst()
                .orElseThrow(() -> new ApiError(404, "FUNDING_ACCOUNT_NOT_FOUND", "Unknown funding account", "FUNDING_ACCOUNT_NOT_FOUND"));
    }

    /**
     * FundingAccountsToUnload (in the envelope): the user's funding accounts, to which the card's funds can go, and the
     * amounts that an unload takes: at most what the card holds less the unload's fee.
     */
    private Res unloadOptions(Req req) {
        Store.User u = Api.pathUser(store, req);
        Store.Card c = Api.pathCard(store, req, u);
        JsonObject o = new JsonObject();
        o.addProperty("cardID", c.panGuid);
        o.addProperty("restrictACHFundsTransferToFullBalance", false);
        o.add("minTransferAmount", money(store.seed.unload.get("minAmount").getAsDouble(), c));
        o.add("maxTransferAmount", money(Math.max(0, c.balance - store.seed.unload.get("feeAmount").getAsDouble()), c));
        JsonArray accounts = new JsonArray();
        for (JsonObject a : u.fundingAccounts) {
            JsonObject shown = new JsonObject();
            shown.addProperty("accountName", a.get("name").getAsString());
            shown.addProperty("fundingAccountAliasId", a.get("aliasId").getAsString());
            shown.addProperty("isPrimaryAccount", a.get("primaryAccount").getAsBoolean());
            JsonObject type = new JsonObject();
            type.addProperty("fundingAccountType", a.get("type").getAsString());
            shown.add("fundingAccountType", type);
            accounts.add(shown);
        }
        o.add("fundingAccounts", accounts);
        return Res.ok(envelope.seal(o));
    }

    /** UnloadFundFee: the fee of unloading funds from the card to one of the user's funding accounts (the query's). */
    private Res unloadFee(Req req) {
        Store.User u = Api.pathUser(store, req);
        Store.Card c = Api.pathCard(store, req, u);
        fundingAccount(u, req.query.get("fundingAccountAliasId"));
        JsonObject o = new JsonObject();
        o.addProperty("feeNumber", store.seed.unload.get("feeNumber").getAsString());
        o.add("feeAmount", money(store.seed.unload.get("feeAmount").getAsDouble(), c));
        return Res.ok(o);
    }

    /**
     * UnloadFundRequest (plain JSON): takes the amount and the fee that the fee request named off the card, the amount
     * going to one of the user's funding accounts; the card must hold both.
     */
    private Res unload(Req req) {
        Store.User u = Api.pathUser(store, req);
        Store.Card c = Api.pathCard(store, req, u);
        JsonObject b = req.json();
        JsonObject to = fundingAccount(u, Api.find(b, "fundingaccountaliasid"));
        double amount = Api.amount(b.get("unloadAmount"));
        double fee = store.seed.unload.get("feeAmount").getAsDouble();
        if (!store.seed.unload.get("feeNumber").getAsString().equals(Api.find(b, "feenumber"))
                || !b.has("feeAmount") || Api.amount(b.get("feeAmount")) != fee) {
            throw ApiError.badRequest("The fee is not the unload's", "INVALID_FEE");
        }
        if (amount < store.seed.unload.get("minAmount").getAsDouble()) {
            throw ApiError.badRequest("The amount is below the limit", "AMOUNT_OUT_OF_RANGE");
        }
        if (amount + fee > c.balance) throw new ApiError(400, "INSUFFICIENT_FUNDS", "Not enough funds", "INSUFFICIENT_FUNDS");
        book(c, -amount, to.get("name").getAsString(), "UNLOAD");
        book(c, -fee, to.get("name").getAsString(), "FEE");
        return Res.noContent();
    }

    private static JsonObject money(double amount, Store.Card c) {
        JsonObject o = new JsonObject();
        o.addProperty("amount", String.format(java.util.Locale.US, "%.2f", amount));
        o.addProperty("currencyCode", c.currencyCode);
        return o;
    }

    /** The terms of the feature (TermsConditionsInfo) that the user has not accepted yet; none once they are accepted. */
    private Res featureTerms(Req req) {
        Store.User u = Api.pathUser(store, req);
        JsonArray a = new JsonArray();
        for (JsonObject t : store.seed.featureTerms) {
            if (!t.get("featureCode").getAsString().equals(req.p("featureCode")) || u.acceptedTerms.contains(t.get("guid").getAsString())) continue;
            JsonObject o = new JsonObject();
            o.addProperty("guid", t.get("guid").getAsString());
            o.addProperty("url", t.get("url").getAsString());
            o.addProperty("tncType", t.get("type").getAsString());
            a.add(o);
        }
        return Res.ok(a);
    }

    /**
     * The check deposit session of the card (SessionInfo), once the user has accepted the check deposit terms: the user
     * as the deposit service's customer, with a new single-sign-on token.
     */
    private Res depositSession(Req req) {
        Store.User u = Api.pathUser(store, req);
        Store.Card c = Api.pathCard(store, req, u);
        for (JsonObject t : store.seed.featureTerms) {
            if ("REMOTE_DEPOSIT_CAPTURE".equals(t.get("featureCode").getAsString()) && !u.acceptedTerms.contains(t.get("guid").getAsString())) {
                throw new ApiError(403, "TERMS_NOT_ACCEPTED", "The check deposit terms are not accepted", "TERMS_NOT_ACCEPTED");
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("customerId", u.userId);
        o.addProperty("ssoToken", store.nonce());
        o.addProperty("cardId", c.panGuid);
        return Res.ok(o);
    }

    private static Store.Card account(Store.User u, String accountNumber) {
        for (Store.Card c : u.cards) {
            if (c.accountNumber.equals(accountNumber)) return c;
        }
        throw new ApiError(404, "ACCOUNT_NOT_FOUND", "Unknown account", "ACCOUNT_NOT_FOUND");
    }

    private void book(Store.Card c, double amount, String otherAccount, String type) {
        Store.Txn t = new Store.Txn();
        t.transactionId = store.newId("t");
        t.localDateTime = java.time.LocalDateTime.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString();
        t.transactionAmount = amount;
        t.currencyCode = c.currencyCode;
        t.recipientName = otherAccount;
        t.status = "POSTED";
        t.type = type;
        c.balance = Math.round((c.balance + amount) * 100) / 100.0;
        c.transactions.add(t);
    }

    /**
     * The app's card removal (CardDeletePresenter -> paymentinstrument2.PaymentInstrumentService): an empty-bodied call on
     * the card, whose method name the app hides; its HTTP service sends such a call as PATCH. The card leaves the user's
     * list (204).
     */
    private Res remove(Req req) {
        Store.User u = Api.pathUser(store, req);
        Store.Card c = Api.pathCard(store, req, u);
        if (!req.body.isBlank()) throw ApiError.badRequest("The removal takes no body", "UNEXPECTED_BODY");
        u.cards.remove(c);
        return Res.noContent();
    }

    /** contacts2.ContactAddRequest: VerificationRequest (enveloped) with the code sent to the contact, which becomes verified. */
    private Res verifyContact(Req req) {
        Store.User u = Api.pathUser(store, req);
        Api.pathCard(store, req, u);
        Store.Contact c = store.contact(u, req.p("contactId"));
        if (c == null) throw new ApiError(404, "CONTACT_NOT_FOUND", "Unknown contact", "CONTACT_NOT_FOUND");
        Store.Otp otp = store.checkOtp(u, Api.find(envelope.open(req.json()), Api.CODE_KEYS));
        if (otp.contactId != null && !otp.contactId.equals(c.contactId)) {
            throw ApiError.badRequest("The code was sent to another contact", "OTP_CONTACT_MISMATCH");
        }
        c.verificationStatus = "VERIFIED";
        return Res.noContent();
    }

    /**
     * contacts2.EmailUpdate / PhoneUpdate: an empty-bodied call on one of the user's emails or phones, whose method name the
     * app hides (sent as PATCH): the contact is removed; the primary one, or the user's last of its kind, stays (409).
     */
    private Res removeContact(Req req, String type) {
        Store.User u = Api.pathUser(store, req);
        Store.Contact c = store.contact(u, req.p("contactId"));
        if (c == null || !type.equals(c.contactType)) throw new ApiError(404, "CONTACT_NOT_FOUND", "Unknown contact", "CONTACT_NOT_FOUND");
        long same = u.contacts.stream().filter(o -> type.equals(o.contactType)).count();
        if ("PRIMARY".equals(c.contactPreference) || same < 2) {
            throw new ApiError(409, "CONTACT_REQUIRED", "The primary contact cannot be removed", "CONTACT_REQUIRED");
        }
        u.contacts.remove(c);
        return Res.noContent();
    }
}
