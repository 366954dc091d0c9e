// Stand-in for the Saferpay payment service, for tests and the example: an HTTP server answering
// the Saferpay JSON requests of BackendSaferpay, with its transactions and aliases kept in memory.
package com.velneria.timapi.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velneria.timapi.protocol.constants.saferpay.HttpPostCode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

public class SaferpayServer {

	/** A transaction the server took, with the card it was made on. */
	private static class Trx {
		String id;
		String type;
		String status;
		long value;
		String currency;
		long captured;
		long refunded;
		String sixReference;
		JsonObject paymentMeans;
	}

	/** A request the server refuses: HTTP status, error name and message. */
	private static class Refusal extends Exception {
		final int status;
		final String name;

		Refusal(int status, String name, String message) {
			super(message);
			this.status = status;
			this.name = name;
		}
	}

	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private final HttpServer server;
	private final Map<String, Trx> transactions = new HashMap<>();
	private final Map<String, JsonObject> aliases = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private final Gson gson = new Gson();

	public SaferpayServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		for (HttpPostCode code : HttpPostCode.values()) {
			server.createContext(code.value.startsWith("/") ? code.value : "/" + code.value, exchange -> handle(code, exchange));
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		SaferpayServer server = new SaferpayServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		server.start();
		System.out.println("Saferpay stand-in listening on 127.0.0.1:" + server.getPort());
	}

	private void handle(HttpPostCode code, HttpExchange exchange) throws IOException {
		int status = 200;
		JsonObject reply;
		try (InputStream in = exchange.getRequestBody()) {
			JsonObject request;
			try {
				request = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			} catch (RuntimeException e) {
				throw new Refusal(400, "VALIDATION_FAILED", "Request is not a JSON object");
			}
			synchronized (this) {
				reply = answer(code, request);
			}
			reply.add("ResponseHeader", responseHeader(request));
		} catch (Refusal e) {
			status = e.status;
			reply = new JsonObject();
			reply.addProperty("Behavior", "DO_NOT_RETRY");
			reply.addProperty("ErrorName", e.name);
			reply.addProperty("ErrorMessage", e.getMessage());
		}
		byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JsonObject answer(HttpPostCode code, JsonObject request) throws Refusal {
		switch (code) {
			case AUTHORIZE_DIRECT:
				return transactionReply(newTransaction("PAYMENT", amount(request, "Payment"), meansOfAlias(request)));
			case AUTHORIZE_REFERENCED:
				return transactionReply(newTransaction("PAYMENT", amount(request, "Payment"),
						transaction(request, "TransactionReference").paymentMeans));
			case REFUND_DIRECT:
				return transactionReply(newTransaction("REFUND", amount(request, "Refund"), meansOfAlias(request)));
			case REFUND: {
				Trx original = transaction(request, "CaptureReference");
				JsonObject amount = amount(request, "Refund");
				if (!"CAPTURED".equals(original.status) || value(amount) > original.captured - original.refunded) {
					throw new Refusal(402, "TRANSACTION_NOT_CAPTURED", "Nothing captured to refund on transaction " + original.id);
				}
				original.refunded += value(amount);
				return transactionReply(newTransaction("REFUND", amount, original.paymentMeans));
			}
			case CAPTURE: {
				Trx trx = transaction(request, "TransactionReference");
				if (!"AUTHORIZED".equals(trx.status)) {
					throw new Refusal(402, "TRANSACTION_ALREADY_CAPTURED", "Transaction " + trx.id + " is " + trx.status);
				}
				long value = request.has("Amount") ? value(request.getAsJsonObject("Amount")) : trx.value;
				if (value > trx.value) {
					throw new Refusal(400, "VALIDATION_FAILED", "Capture amount exceeds the authorized amount");
				}
				trx.status = "CAPTURED";
				trx.captured = value;
				JsonObject reply = new JsonObject();
				reply.addProperty("CaptureId", trx.id + "_c");
				reply.addProperty("Status", trx.status);
				reply.addProperty("Date", now());
				return reply;
			}
			case CANCEL: {
				Trx trx = transaction(request, "TransactionReference");
				if ("CANCELED".equals(trx.status)) {
					throw new Refusal(402, "TRANSACTION_ALREADY_CANCELED", "Transaction " + trx.id + " is already cancelled");
				}
				trx.status = "CANCELED";
				JsonObject reply = new JsonObject();
				reply.addProperty("TransactionId", trx.id);
				reply.addProperty("Date", now());
				return reply;
			}
			case INSERT_ALIAS: {
				String sixReference = string(request, "SixTransactionReference");
				Trx trx = transactions.values().stream().filter(t -> t.sixReference.equals(sixReference)).findFirst()
						.orElseThrow(() -> new Refusal(402, "TRANSACTION_NOT_FOUND", "No transaction " + sixReference));
				String id = randomId(24);
				aliases.put(id, trx.paymentMeans);
				JsonObject alias = new JsonObject();
				alias.addProperty("Id", id);
				alias.addProperty("Lifetime", 1000);
				JsonObject reply = new JsonObject();
				reply.add("Alias", alias);
				reply.add("PaymentMeans", trx.paymentMeans);
				return reply;
			}
			default:
				throw new Refusal(400, "VALIDATION_FAILED", "Unsupported request " + code);
		}
	}

	private Trx newTransaction(String type, JsonObject amount, JsonObject paymentMeans) throws Refusal {
		Trx trx = new Trx();
		trx.id = randomId(24);
		trx.type = type;
		trx.status = "AUTHORIZED";
		trx.value = value(amount);
		trx.currency = amount.has("CurrencyCode") ? amount.get("CurrencyCode").getAsString() : null;
		if (trx.value <= 0 || trx.currency == null) {
			throw new Refusal(400, "VALIDATION_FAILED", "Amount needs a positive Value and a CurrencyCode");
		}
		trx.sixReference = sixReference(trx.id);
		trx.paymentMeans = paymentMeans;
		transactions.put(trx.id, trx);
		return trx;
	}

	private JsonObject transactionReply(Trx trx) {
		JsonObject amount = new JsonObject();
		amount.addProperty("Value", Long.toString(trx.value));
		amount.addProperty("CurrencyCode", trx.currency);
		JsonObject transaction = new JsonObject();
		transaction.addProperty("Type", trx.type);
		transaction.addProperty("Status", trx.status);
		transaction.addProperty("Id", trx.id);
		transaction.addProperty("Date", now());
		transaction.add("Amount", amount);
		transaction.addProperty("SixTransactionReference", trx.sixReference);
		transaction.addProperty("ApprovalCode", Integer.toString(100000 + random.nextInt(900000)));
		JsonObject reply = new JsonObject();
		reply.add("Transaction", transaction);
		reply.add("PaymentMeans", trx.paymentMeans);
		return reply;
	}

	/**
	 * The card of a registered alias, or for any other alias a card computed from its id.
	 */
	private JsonObject meansOfAlias(JsonObject request) throws Refusal {
		String id = string(object(request, "PaymentMeans"), "Alias", "Id");
		JsonObject means = aliases.get(id);
		if (means != null) {
			return means;
		}
		// An alias that was never registered still pays in this stub, with a card derived from the
		// alias id's hash. The Saferpay service refuses an alias it does not know.
		int hash = id.hashCode() & 0x7fffffff;
		boolean visa = hash % 2 == 0;
		String masked = (visa ? "4" : "5") + "xxxxxxxxxxx" + String.format("%04d", hash % 10000);
		JsonObject brand = new JsonObject();
		brand.addProperty("PaymentMethod", visa ? "VISA" : "MASTERCARD");
		brand.addProperty("Name", visa ? "VISA" : "Mastercard");
		JsonObject card = new JsonObject();
		card.addProperty("MaskedNumber", masked);
		card.addProperty("ExpYear", OffsetDateTime.now().getYear() + 1 + hash % 4);
		card.addProperty("ExpMonth", 1 + hash % 12);
		means = new JsonObject();
		means.add("Brand", brand);
		means.addProperty("DisplayText", masked.substring(0, 4) + " " + masked.substring(4, 8) + " " + masked.substring(8, 12) + " " + masked.substring(12));
		means.add("Card", card);
		return means;
	}

	private Trx transaction(JsonObject request, String reference) throws Refusal {
		String id = string(object(request, reference), "TransactionId");
		Trx trx = transactions.get(id);
		if (trx == null) {
			throw new Refusal(402, "TRANSACTION_NOT_FOUND", "No transaction " + id);
		}
		return trx;
	}

	private static JsonObject amount(JsonObject request, String container) throws Refusal {
		return object(object(request, container), "Amount");
	}

	private static long value(JsonObject amount) throws Refusal {
		try {
			return Long.parseLong(string(amount, "Value"));
		} catch (NumberFormatException e) {
			throw new Refusal(400, "VALIDATION_FAILED", "Amount.Value is not a number");
		}
	}

	private static JsonObject object(JsonObject parent, String name) throws Refusal {
		if (parent.has(name) && parent.get(name).isJsonObject()) {
			return parent.getAsJsonObject(name);
		}
		throw new Refusal(400, "VALIDATION_FAILED", name + " is missing");
	}

	private static String string(JsonObject parent, String name) throws Refusal {
		if (parent.has(name) && parent.get(name).isJsonPrimitive()) {
			return parent.get(name).getAsString();
		}
		throw new Refusal(400, "VALIDATION_FAILED", name + " is missing");
	}

	private static String string(JsonObject parent, String name, String member) throws Refusal {
		return string(object(parent, name), member);
	}

	private static JsonObject responseHeader(JsonObject request) {
		JsonObject header = new JsonObject();
		header.addProperty("SpecVersion", "1.10");
		JsonObject requestHeader = request.has("RequestHeader") ? request.getAsJsonObject("RequestHeader") : new JsonObject();
		header.add("RequestId", requestHeader.get("RequestId"));
		return header;
	}

	private static String now() {
		return OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString();
	}

	private String randomId(int length) {
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < length; i++) {
			id.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
		}
		return id.toString();
	}

	/**
	 * The SIX transaction reference of a Saferpay transaction: source 02 (Saferpay), acquirer id 0,
	 * reference type 03 (transaction id), then the transaction id.
	 */
	private static String sixReference(String transactionId) {
		return String.format("02%011d03%s", 0, transactionId);
	}
}
