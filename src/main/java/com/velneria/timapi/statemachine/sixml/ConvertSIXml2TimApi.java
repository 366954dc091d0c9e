package com.velneria.timapi.statemachine.sixml;

import com.velneria.timapi.Amount;
import com.velneria.timapi.AmountDcc;
import com.velneria.timapi.AmountDiscount;
import com.velneria.timapi.AmountFinal;
import com.velneria.timapi.Basket;
import com.velneria.timapi.BasketItem;
import com.velneria.timapi.CommandResponse;
import com.velneria.timapi.Counters;
import com.velneria.timapi.ItemQuantity;
import com.velneria.timapi.LoyaltyCoupon;
import com.velneria.timapi.LoyaltyDiscount;
import com.velneria.timapi.LoyaltyItem;
import com.velneria.timapi.NativeError;
import com.velneria.timapi.PpInfo;
import com.velneria.timapi.PrintData;
import com.velneria.timapi.SignatureInformation;
import com.velneria.timapi.TimeDate;
import com.velneria.timapi.VasCheckoutInformation;
import com.velneria.timapi.backends.SixTransactionReference;
import com.velneria.timapi.constants.Currency;
import com.velneria.timapi.constants.PaymentProtocol;
import com.velneria.timapi.constants.VasInfoListType;
import com.velneria.timapi.protocol.constants.sixml.AdjustmentResult;
import com.velneria.timapi.protocol.constants.sixml.CardProductType;
import com.velneria.timapi.protocol.constants.sixml.CounterType;
import com.velneria.timapi.protocol.constants.sixml.CouponRejectionReason;
import com.velneria.timapi.protocol.constants.sixml.Cvm;
import com.velneria.timapi.protocol.constants.sixml.ImageFileFormat;
import com.velneria.timapi.protocol.constants.sixml.LoyaltyFunctionType;
import com.velneria.timapi.protocol.constants.sixml.MerchantAction;
import com.velneria.timapi.protocol.constants.sixml.PosEntryMode;
import com.velneria.timapi.protocol.constants.sixml.ProcessingDisposition;
import com.velneria.timapi.protocol.constants.sixml.ReceiptItemType;
import com.velneria.timapi.protocol.constants.sixml.ReceiptType;
import com.velneria.timapi.protocol.constants.sixml.Recipient;
import com.velneria.timapi.protocol.constants.sixml.ResponseType;
import com.velneria.timapi.protocol.constants.sixml.TransactionType;
import com.velneria.timapi.protocol.constants.sixml.VasInfoType;
import com.velneria.timapi.protocol.sixml.AdditionalInfoItem;
import com.velneria.timapi.protocol.sixml.AdditionalInfoList;
import com.velneria.timapi.protocol.sixml.AmountDue;
import com.velneria.timapi.protocol.sixml.AmountGross;
import com.velneria.timapi.protocol.sixml.AmountOther;
import com.velneria.timapi.protocol.sixml.AmountSaldo;
import com.velneria.timapi.protocol.sixml.AmountTax;
import com.velneria.timapi.protocol.sixml.AmountTip;
import com.velneria.timapi.protocol.sixml.AmountTotal;
import com.velneria.timapi.protocol.sixml.CardData;
import com.velneria.timapi.protocol.sixml.CardTrackData;
import com.velneria.timapi.protocol.sixml.CommandResponseList;
import com.velneria.timapi.protocol.sixml.FinalAmount;
import com.velneria.timapi.protocol.sixml.Item;
import com.velneria.timapi.protocol.sixml.LoyaltyCashbackAmount;
import com.velneria.timapi.protocol.sixml.LoyaltyInformation;
import com.velneria.timapi.protocol.sixml.TransactionInformation;
import com.velneria.timapi.protocol.sixml.UnitAmountDiscount;
import com.velneria.timapi.protocol.sixml.UnitAmountGross;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class to convert from SIXml representation to TiM API representation
 * of various objects.
 *
 */
public final class ConvertSIXml2TimApi {

	/**
	 * Constructor.
	 */
	private ConvertSIXml2TimApi() {
		/* intentionally empty */
	}

	//## Conversion utility functions (used internally and externally)  #

	/**
	 * Convert a SIXml print data object to a TiM API PrintData object.
	 *
	 * @param in
	 *            the input print data object.
	 * @return the converted object.
	 */
	public static PrintData convertPrintData(final com.velneria.timapi.protocol.sixml.PrintData in) {
		final List<com.velneria.timapi.Receipt> receipts = new ArrayList<com.velneria.timapi.Receipt>();
		final List<com.velneria.timapi.ReceiptItems> receiptItems = new ArrayList<com.velneria.timapi.ReceiptItems>();

		// Receipts and receipt item groups keep input order. Only the null check in
		// convertPrintDataOrNull covers a missing in.
		for (final com.velneria.timapi.protocol.sixml.Receipt receipt : in.getReceipt()) {
			receipts.add(new com.velneria.timapi.Receipt(Recipient.convert(receipt.getRecipient()), receipt.getValue()));
		}

		for (final com.velneria.timapi.protocol.sixml.ReceiptItems items : in.getReceiptItems()) {
			final List<com.velneria.timapi.ReceiptItem> convertedItems = new ArrayList<com.velneria.timapi.ReceiptItem>();

			for (final com.velneria.timapi.protocol.sixml.ReceiptItem item : items.getReceiptItem()) {
				convertedItems.add(new com.velneria.timapi.ReceiptItem(ReceiptItemType.convert(item.getReceiptItemType()),
						Recipient.convert(item.getRecipient()), item.getValue()));
			}

			receiptItems.add(new com.velneria.timapi.ReceiptItems(ReceiptType.convert(items.getReceiptType()), convertedItems));
		}

		return new PrintData(receipts, receiptItems);
	}

	/**
	 * Convert a SIXml print data object to a TiM API PrintData object (null
	 * allowed).
	 *
	 * @param in
	 *            the input print data object.
	 * @return the converted object or null.
	 */
	public static PrintData convertPrintDataOrNull(final com.velneria.timapi.protocol.sixml.PrintData in) {
		return (in == null) ? null :
			convertPrintData(in);
	}

	/**
	 * Convert a SIXml AdditionalInfoList to a TiM API map of info data.
	 *
	 * @param in
	 *            the input infos.
	 * @return the converted object.
	 */
	public static Map<Long, String> convertAdditionalInfo(final AdditionalInfoList in) {
		final Map<Long, String> additionalInfo = new HashMap<Long, String>();

		for (final AdditionalInfoItem additionalInfoItem : in.getAdditionalInfoItem()) {
			// A repeated text code overwrites the earlier value. The HashMap does not keep input
			// order.
			additionalInfo.put(additionalInfoItem.getItemTextcode(), additionalInfoItem.getValue());
		}

		return additionalInfo;
	}

	/**
	 * Convert a SIXml AdditionalInfoList to a TiM API map of info data (null
	 * allowed).
	 *
	 * @param in
	 *            the input infos.
	 * @return the converted object.
	 */
	public static Map<Long, String> convertAdditionalInfoOrEmpty(final AdditionalInfoList in) {
		// A null input yields a new, empty HashMap rather than null.
		return (in == null) ? new HashMap<Long, String>() :
			convertAdditionalInfo(in);
	}


	/**
	 * Convert a SIXml Basket to a TiM API Basket.
	 *
	 * @param in
	 *            the input basket.
	 * @return the converted object.
	 */
	public static Basket convertBasket(final com.velneria.timapi.protocol.sixml.Basket in) {
		// Items keep input order. Each amount, discount and quantity stays null when absent in the
		// input item.
		final Basket basket = new Basket();
		basket.setLoyaltyAuthResult(in.getLoyaltyAuthResult());
		for (final Item inItem : in.getItem()) {
			final BasketItem item = new BasketItem();
			item.setAmount(convertAmountOrNull(inItem.getAmount()));
			item.setAmountDiscount(convertAmountDiscountOrNull(inItem.getAmountDiscount()));
			item.setAmountTax(convertAmountOrNull(inItem.getAmountTax()));
			item.setAmountTotal(convertAmountOrNull(inItem.getAmountTotal()));
			item.setAmountGross(convertAmountGrossOrNull(inItem.getAmountGross()));
			item.setUnitAmountDiscount(convertUnitAmountDiscountOrNull(inItem.getUnitAmountDiscount()));
			item.setUnitAmountGross(convertUnitAmountGrossOrNull(inItem.getUnitAmountGross()));
			item.setAuthResult(inItem.getItemAuthResult());
			item.setItemId(inItem.getItemId());
			item.setItemQuantity(convertItemQuantityOrNull(inItem.getItemQuantity()));
			item.setLoyaltyId(inItem.getLoyaltyId());
			item.setProdDescription(inItem.getProdDescription());
			basket.getItems().add(item);
		}
		return basket;
	}

	/**
	 * Convert a SIXml Basket to a TiM API Basket (null allowed).
	 *
	 * @param in
	 *            the input basket.
	 * @return the converted object.
	 */
	public static Basket convertBasketOrNull(final com.velneria.timapi.protocol.sixml.Basket in) {
		return (in == null) ? null : convertBasket(in);
	}

	/**
	 * Convert a SIXml ItemQuantity to a TiM API ItemQuantity.
	 *
	 * @param in
	 *            the input item quantity.
	 * @return the converted object.
	 */
	public static ItemQuantity convertItemQuantity(final com.velneria.timapi.protocol.sixml.ItemQuantity in) {
		// Value and exponent must be present, because unboxing null throws NullPointerException.
		return new ItemQuantity(in.getValue().intValue(), in.getExponent().intValue(), in.getItemQuantityType());
	}

	/**
	 * Convert a SIXml ItemQuantity to a TiM API ItemQuantity (null allowed).
	 *
	 * @param in
	 *            the input item quantity.
	 * @return the converted object or null.
	 */
	public static ItemQuantity convertItemQuantityOrNull(final com.velneria.timapi.protocol.sixml.ItemQuantity in) {
		return (in == null) ? null : convertItemQuantity(in);
	}

	/**
	 * Convert a SIXml counters to a TiM API counters.
	 *
	 * @param in
	 *            the input counters.
	 * @return the converted object.
	 */
	public static Counters convertCounters(final com.velneria.timapi.protocol.sixml.Counters in) {
		final List<com.velneria.timapi.Counter> counters = new ArrayList<com.velneria.timapi.Counter>();

		for (final com.velneria.timapi.protocol.sixml.Counter counter : in.getCounter()) {
			final List<com.velneria.timapi.Total> totalList = new ArrayList<com.velneria.timapi.Total>();

			for (final com.velneria.timapi.protocol.sixml.Total total : counter.getTotal()) {
				// The currency and exponent of the total are applied to every detail amount below
				// as well as to the total's own sums.
				final Currency currency = Currency.withCode(total.getCurrency());
				final int exponent = total.getExponent().intValue();

				final List<com.velneria.timapi.TrxDetail> detailList = new ArrayList<com.velneria.timapi.TrxDetail>();

				for (final com.velneria.timapi.protocol.sixml.TrxDetail trxDetail : total.getTrxDetail()) {
					// Tip and other sums stay null when absent instead of becoming zero amounts.
					// DccFlag, count and amount sum must be present, because unboxing null throws
					// NullPointerException.
					detailList.add(new com.velneria.timapi.TrxDetail(trxDetail.getDccFlag().booleanValue(),
							TransactionType.convert(trxDetail.getTransactionType()), trxDetail.getCount().intValue(), new Amount(trxDetail
									.getAmountSum().longValue(), currency, exponent),
							(trxDetail.getAmountSumTip() == null) ? null :
								new Amount(trxDetail.getAmountSumTip().longValue(), currency, exponent),
							(trxDetail.getAmountSumOther() == null) ? null :
								new Amount(trxDetail.getAmountSumOther().longValue(), currency, exponent),
							trxDetail.getAid(), trxDetail.getMarkup(), trxDetail.getMarkupExponent()));
				}

				totalList.add(new com.velneria.timapi.Total(total.getCount().intValue(), new Amount(total.getAmountSum().longValue(),
						currency, exponent),
						(total.getAmountSumTip() == null) ? null :
							new Amount(total.getAmountSumTip().longValue(), currency, exponent),
						(total.getAmountSumOther() == null) ? null :
							new Amount(total.getAmountSumOther().longValue(), currency, exponent),
						detailList, Currency.withCode(total.getCurrency()), total.getExponent().intValue()));
			}

			// The payment protocol is always EP2 for every counter. AcqId and all three counts
			// must be present.
			counters.add(new com.velneria.timapi.Counter(counter.getBrandName(), PaymentProtocol.EP2, counter.getAcqId().intValue(), counter
					.getCount().intValue(), counter.getCountDcc().intValue(), counter.getCountForeign().intValue(), totalList));
		}

		// The action sequence counter takes precedence. When it is null the period sequence
		// counter is used, and when both are null this throws NullPointerException.
		return new Counters(CounterType.convert(in.getCounterType()), (in.getActSeqCounter() != null) ? in.getActSeqCounter().intValue() :
			in.getPeriodSeqCounter().intValue(), counters);
	}

	/**
	 * Convert a SIXml counters to a TiM API counters (null allowed).
	 *
	 * @param in
	 *            the input counters.
	 * @return the converted object or null.
	 */
	public static Counters convertCountersOrNull(final com.velneria.timapi.protocol.sixml.Counters in) {
		return (in == null) ? null : convertCounters(in);
	}

	/**
	 * Convert a SIXml time/date to a TiM API time/date.
	 *
	 * @param in
	 *            the input time/date.
	 * @return the converted object.
	 */
	public static TimeDate convertTimeDate(final com.velneria.timapi.protocol.TimeDate in) {
		return new TimeDate(in.getYear(), in.getMonth(), in.getDay(), in.getHour(), in.getMinute(), in.getSecond());
	}

	/**
	 * Convert a SIXml time/date to a TiM API time/date (null allowed).
	 *
	 * @param in
	 *            the input time/date.
	 * @return the converted object or null.
	 */
	public static TimeDate convertTimeDateOrNull(final com.velneria.timapi.protocol.TimeDate in) {
		return (in == null) ? null : convertTimeDate(in);
	}

	/**
	 * Convert a SIXml amount to a TiM API amount.
	 *
	 * @param in
	 *            the input amount.
	 * @return the converted object.
	 */
	public static Amount convertAmount(final com.velneria.timapi.protocol.sixml.Amount in) {
		// Value and exponent must be present. The overloads below differ only in the input type
		// and convert the same way.
		return new Amount(in.getValue().longValue(), Currency.withCode(in.getCurrency()), in.getExponent().intValue());
	}

	public static Amount convertAmount(final AmountOther in) {
		return new Amount(in.getValue().longValue(), Currency.withCode(in.getCurrency()), in.getExponent().intValue());
	}

	public static Amount convertAmount(final AmountDue in) {
		return new Amount(in.getValue().longValue(), Currency.withCode(in.getCurrency()), in.getExponent().intValue());
	}

	public static Amount convertAmount(final AmountTax in) {
		return new Amount(in.getValue().longValue(), Currency.withCode(in.getCurrency()), in.getExponent().intValue());
	}

	public static Amount convertAmount(final AmountTotal in) {
		return new Amount(in.getValue().longValue(), Currency.withCode(in.getCurrency()), in.getExponent().intValue());
	}

	public static Amount convertAmount(final AmountSaldo in) {
		return new Amount(in.getValue().longValue(), Currency.withCode(in.getCurrency()), in.getExponent().intValue());
	}

	/**
	 * Convert a SIXml amount to a TiM API amount (null allowed).
	 *
	 * @param in
	 *            the input amount.
	 * @return the converted object or null.
	 */
	public static Amount convertAmountOrNull(final com.velneria.timapi.protocol.sixml.Amount in) {
		return in == null ? null : convertAmount(in);
	}

	public static Amount convertAmountOrNull(final AmountDue in) {
		return in == null ? null : convertAmount(in);
	}

	public static Amount convertAmountOrNull(final AmountSaldo in) {
		return in == null ? null : convertAmount(in);
	}

	public static Amount convertAmountOrNull(final AmountTax in) {
		return in == null ? null : convertAmount(in);
	}

	public static Amount convertAmountOrNull(final AmountTotal in) {
		return in == null ? null : convertAmount(in);
	}

	/**
	 * Convert a SIXml dcc amount to a TiM API dcc amount.
	 *
	 * @param in
	 *            the input amount.
	 * @return the converted object.
	 */
	public static AmountDcc convertAmountDcc(final com.velneria.timapi.protocol.sixml.AmountDcc in) {
		// A missing regulated rate or regulated rate exponent becomes 0. The regulated markup
		// fields are passed through unchanged, null included. Rate and rate exponent are required.
		return new AmountDcc(in.getValue().longValue(), Currency.withCode(in.getCurrency()), in.getExponent().intValue(), in.getRate()
				.longValue(), in.getRateExponent().intValue(), in.getMarkup(), in.getMarkupExponent(),
				(in.getRateRegulated() != null) ? in.getRateRegulated().longValue() : 0L,
				(in.getRateExponentRegulated() != null) ? in.getRateExponentRegulated().intValue() : 0, in.getMarkupRegulated(),
				in.getMarkupExponentRegulated());
	}

	/**
	 * Convert a SIXml dcc amount to a TiM API dcc amount (null allowed).
	 *
	 * @param in
	 *            the input amount.
	 * @return the converted object or null.
	 */
	public static AmountDcc convertAmountDccOrNull(final com.velneria.timapi.protocol.sixml.AmountDcc in) {
		return (in == null) ? null : convertAmountDcc(in);
	}

	public static Amount convertAmountTip(final AmountTip in) {
		return new Amount(in.getValue().longValue(), Currency.withCode(in.getCurrency()), in.getExponent().intValue());
	}

	public static Amount convertAmountTipOrNull(final AmountTip in) {
		return (in == null) ? null : convertAmountTip(in);

	}

	public static Amount convertAmountGross(final AmountGross in) {
		return new Amount(in.getValue().longValue(), Currency.withCode(in.getCurrency()), in.getExponent().intValue());
	}

	public static Amount convertAmountGrossOrNull(final AmountGross in) {
		return in == null ? null : convertAmountGross(in);
	}

	public static Amount convertUnitAmountDiscount(final UnitAmountDiscount in) {
		return new Amount(in.getValue().longValue(), Currency.withCode(in.getCurrency()), in.getExponent().intValue());
	}

	public static Amount convertUnitAmountDiscountOrNull(final UnitAmountDiscount in) {
		return in == null ? null : convertUnitAmountDiscount(in);
	}

	public static Amount convertUnitAmountGross(final UnitAmountGross in) {
		return new Amount(in.getValue().longValue(), Currency.withCode(in.getCurrency()), in.getExponent().intValue());
	}

	public static Amount convertUnitAmountGrossOrNull(final UnitAmountGross in) {
		return in == null ? null : convertUnitAmountGross(in);
	}

	public static AmountFinal convertAmount(final FinalAmount in) {
		// The adjustment result must be present, because unboxing null throws
		// NullPointerException.
		return new AmountFinal(in.getValue().longValue(), Currency.withCode(in.getCurrency()), in.getExponent().intValue(),
				AdjustmentResult.convert(in.getAdjustmentResult().intValue()));
	}

	public static AmountFinal convertAmountOrNull(final FinalAmount in) {
		return in == null ? null : convertAmount(in);
	}

	public static Amount convertAmount(final LoyaltyCashbackAmount in) {
		return new Amount(in.getValue().longValue(), Currency.withCode(in.getCurrency()), in.getExponent().intValue());
	}

	public static Amount convertAmountOrNull(final LoyaltyCashbackAmount in) {
		return in == null ? null : convertAmount(in);
	}

	/**
	 * Create a transaction reference from the TransactionInformation from
	 * response.
	 * 
	 * @param terminalId
	 *            the terminal identifier.
	 * @param in
	 *            the input transaction information.
	 * @return the transaction reference as string.
	 */
	public static String createSixRefNum(final String terminalId, final TransactionInformation in) {
		// Reference precedence: an acquirer transaction reference of at least 13 characters with
		// the "01" prefix comes first, then transRef, then a terminal reference of at least 2
		// characters, then terminalId plus transSeq. If none of these is present the method
		// throws. Every branch either assigns ref or throws, so ref is never null at the return.
		SixTransactionReference ref = null;
		final int acqId = ((in.getAcqId() != null) ? in.getAcqId().intValue() : 0);
		final Long transRef = (in.getTransRef() != null) ? in.getTransRef() : null;
		final Long transSeq = (in.getTransSeq() != null) ? in.getTransSeq() : null;

		// check if AcquirerReference is used
		if (in.getAcqTransRef() != null && in.getAcqTransRef().length() >= 13 && in.getAcqTransRef().startsWith("01")) {
			// Characters 2 to 12 of the acquirer reference are read as an 11-digit acquirer ID,
			// and everything from index 13 on is the reference number. For example,
			// "01000000001234567" gives acquirer 123 and reference "4567". Integer.parseInt throws
			// NumberFormatException when those 11 characters are not a decimal number that fits in
			// an int. As in convertTransactionInformation, only a reference with the "01" prefix
			// is read this way; another one leaves the reference to the branches below. When
			// AcqId is present it is used, and any ID embedded in the reference is ignored.
			if (in.getAcqId() == null) {
				// take the AcquirerID from the acquirer transaction reference
				ref = new SixTransactionReference(SixTransactionReference.SourceID.SOURCE_EP2, Integer.parseInt(in.getAcqTransRef()
						.substring(2, 13)), SixTransactionReference.ReferenceType.REFTYPE_REF_NUM, in.getAcqTransRef().substring(13));
			} else {
				// use the given AcquirerID
				ref = new SixTransactionReference(SixTransactionReference.SourceID.SOURCE_EP2, acqId,
						SixTransactionReference.ReferenceType.REFTYPE_REF_NUM, in.getAcqTransRef().substring(13));
			}
		} else {
			// check if transRef is available
			if (transRef != null) {
				ref = new SixTransactionReference(SixTransactionReference.SourceID.SOURCE_EP2, acqId,
						SixTransactionReference.ReferenceType.REFTYPE_REF_NUM, in.getTransRef().toString());
			} else {
				// The first two characters of the terminal reference are dropped. A value built as
				// "00" + terminalId + transSeq (see convertTransactionInformation) therefore
				// yields the same string as the transSeq branch below.
				if (in.getTrmTransRef() != null && in.getTrmTransRef().length() >= 2) {
					// use TMID and SeqNum instead
					// ignore the first 2 digits
					ref = new SixTransactionReference(SixTransactionReference.SourceID.SOURCE_EP2, acqId,
							SixTransactionReference.ReferenceType.REFTYPE_TID_SEQ_CNT, in.getTrmTransRef().substring(2));
				} else if (transSeq != null) {
					// construct TMID and SeqNum
					ref = new SixTransactionReference(SixTransactionReference.SourceID.SOURCE_EP2, acqId,
							SixTransactionReference.ReferenceType.REFTYPE_TID_SEQ_CNT, String.format("%s%d", terminalId, transSeq));
				} else {
					// Reached only when in carries no acquirer reference, transRef, terminal
					// reference or transSeq. convertTransactionInformation passes this exception
					// on when createSixRef is true.
					throw new IllegalArgumentException();
				}
			}
		}

		return ref.toString();
	}

	/**
	 * Convert a SIXml transaction info to a TiM API transaction info.
	 *
	 * @param terminalId
	 *            the terminal identifier.
	 * @param in
	 *            the input transaction information.
	 * @param createSixRef
	 *            true if six reference must be created, false otherwise.
	 * @param cardData
	 *            The card data referenced by this transaction information
	 * @return the converted object.
	 */
	public static com.velneria.timapi.TransactionInformation convertTransactionInformation(final String terminalId,
			final TransactionInformation in, boolean createSixRef, CardData cardData) {
		String sixRefNum = null;
		String trmTransRef = in.getTrmTransRef();
		String acqTransRef = in.getAcqTransRef();
		final Long transRef = (in.getTransRef() != null) ? in.getTransRef() : null;
		final Long transSeq = (in.getTransSeq() != null) ? in.getTransSeq() : null;
		final int acqId;
		// AcqId precedence: the explicit AcqId, else the 11 digits parsed from an acquirer
		// reference that starts with "01" and has at least 13 characters, else 0. The parse throws
		// NumberFormatException when those digits do not fit in an int.
		if (in.getAcqId() != null) {
			acqId = in.getAcqId().intValue();
		} else if (in.getAcqTransRef() != null && in.getAcqTransRef().length() >= 13 && in.getAcqTransRef().startsWith("01")) {
			// take the AcquirerID from the acquirer transaction reference
			acqId = Integer.parseInt(in.getAcqTransRef().substring(2, 13));
		} else {
			// no AcquirerID available: set it to 0
			acqId = 0;
		}
		// createSixRefNum reads the raw fields of in, not the fallback trmTransRef and acqTransRef
		// built below, so the order of these steps does not affect the result. The call throws
		// IllegalArgumentException when in has no reference field at all.
		if (createSixRef) {
			sixRefNum = createSixRefNum(terminalId, in);
		}
		// A received terminal reference is kept as is. Otherwise one is built from the "00"
		// prefix, the terminal ID and the sequence counter: terminalId "12345678" and transSeq 42
		// give "001234567842". If both are null, it stays null.
		if (in.getTrmTransRef() == null && transSeq != null) {
			// construct TMID
			trmTransRef = String.format("00%s%d", terminalId, transSeq);
		}
		// The acquirer ID is zero-padded to 11 digits after the "01" prefix, which is the layout
		// parsed above. For example, acqId 123 and transRef 4567 give "01000000001234567". If both
		// the reference and transRef are null, it stays null.
		if (in.getAcqTransRef() == null && transRef != null) {
			// construct acquirer transaction reference
			acqTransRef = String.format("01%011d%d", acqId, transRef);
		}
		// The cardholder comes from the separately passed card data and is null when cardData is
		// null.
		return new com.velneria.timapi.TransactionInformation(PosEntryMode.convertIfValid(in.getPosEntryMode()), Cvm.convertIfValid(in.getCvm()),
				MerchantAction.convertIfValid(in.getMerchantAction()), in.getAuthCode(), convertTimeDateOrNull(in.getTimeStamp()), transRef,
				transSeq, acqId, convertSignatureInformationOrNull(in.getSignatureInformation()), trmTransRef, acqTransRef, sixRefNum,
				cardData != null ? cardData.getCardholder() : null, in.getClientIdentifier(), in.getAccountNumber(), in.getPersonOid(),
				in.getCardId(), in.getNGVUsedFlag());
	}


	public static com.velneria.timapi.TransactionInformation convertTransactionInformationOrNull(final String terminalId,
			final TransactionInformation in, boolean createSixRef, CardData cardData) {
		return (in == null) ? null : convertTransactionInformation(terminalId, in, createSixRef, cardData);
	}

	public static AmountDiscount convertAmountDiscount(final com.velneria.timapi.protocol.sixml.AmountDiscount in) {
		return new AmountDiscount(in.getValue().longValue(), Currency.withCode(in.getCurrency()), in.getExponent().intValue(), in
				.getDiscountId());
	}

	public static AmountDiscount convertAmountDiscountOrNull(final com.velneria.timapi.protocol.sixml.AmountDiscount in) {
		return in == null ? null : convertAmountDiscount(in);
	}

	/**
	 * Convert a SIXml signature object to a TiM API signature.
	 *
	 * @param in
	 *            the input signature info.
	 * @return the converted object.
	 */
	public static SignatureInformation convertSignatureInformation(final com.velneria.timapi.protocol.sixml.SignatureInformation in) {
		// Image width and height must be present.
		return new SignatureInformation(ImageFileFormat.convert(in.getImageFileFormat()), in.getImageWidth().intValue(), in
				.getImageHeight().intValue(), in.getValue());
	}

	/**
	 * Convert a SIXml signature object to a TiM API signature (null allowed).
	 *
	 * @param in
	 *            the input signature info.
	 * @return the converted object or null.
	 */
	public static SignatureInformation convertSignatureInformationOrNull(final com.velneria.timapi.protocol.sixml.SignatureInformation in) {
		return (in == null) ? null : convertSignatureInformation(in);
	}

	/**
	 * Convert a SIXml card data object to a TiM API card data.
	 * 
	 * @param in
	 *            the input card data.
	 * @return the converted object.
	 */
	public static com.velneria.timapi.CardData convertCardData(final CardData in) {
		final List<com.velneria.timapi.CardTrackData> cardTrackData = new ArrayList<com.velneria.timapi.CardTrackData>();

		for (final CardTrackData cardTrackDataIn : in.getCardTrackData()) {
			// getBytes() without a charset encodes the track value with the platform default
			// charset. The track number must be present.
			cardTrackData.add(new com.velneria.timapi.CardTrackData(cardTrackDataIn.getTrackNum().intValue(), cardTrackDataIn.getValue()
					.getBytes()));
		}

		final Map<String, byte[]> loyaltyInformation = new HashMap<String, byte[]>();

		// Without a loyalty list the map stays empty rather than null. A repeated loyalty info
		// type keeps the last value.
		if (in.getLoyaltyInformationList() != null) {
			for (final LoyaltyInformation loyalty : in.getLoyaltyInformationList().getLoyaltyInformation()) {
				loyaltyInformation.put(loyalty.getLoyaltyInfoType(), loyalty.getValue());
			}
		}

		// A missing encryption key index becomes 0. Missing country codes stay null.
		return new com.velneria.timapi.CardData(PosEntryMode.convertIfValid(in.getPosEntryMode()), in.getAid(), in.getAcc(),
				in.getCardNumber(), in.getCardNumberPrintable(), in.getCardNumberPrintableCardholder(), in.getCardNumberEnc(),
				(in.getCardNumberEncKeyIndex() != null) ? in.getCardNumberEncKeyIndex().intValue() : 0, convertTimeDateOrNull(in
						.getCardExpiryDate()), in.getBrandName(), in.getTenderName(), cardTrackData, loyaltyInformation, in.getCardRef(),
				ProcessingDisposition.convertIfValid(in.getProcessingDisposition()), in.getLanguage(),
				(in.getCardCountryCode() != null) ? Integer.valueOf(in.getCardCountryCode().intValue()) : null,
				(in.getTerminalCountryCode() != null) ? Integer.valueOf(in.getTerminalCountryCode().intValue()) : null, in.getUid(),
				in.getAsrpd(), CardProductType.convertIfValid(in.getCardProductType()), in.getCardType(), in.getCardholder());
	}

	/**
	 * Convert a SIXml card data object to a TiM API card data (null allowed).
	 *
	 * @param in
	 *            the input card data.
	 * @return the converted object or null.
	 */
	public static com.velneria.timapi.CardData convertCardDataOrNull(final CardData in) {
		return (in == null) ? null : convertCardData(in);
	}

	/**
	 * Convert a SIXml native error to a TiM API native error.
	 *
	 * @param in
	 *            the input native error.
	 * @return the converted object.
	 */
	public static NativeError convertNativeError(final com.velneria.timapi.protocol.sixml.NativeError in) {
		// The error code must be present.
		return new NativeError(in.getErrorMessage(), in.getErrorSource(), in.getErrorCode().intValue());
	}

	/**
	 * Convert a SIXml native error to a TiM API native error (null allowed).
	 *
	 * @param in
	 *            the input native error.
	 * @return the converted object or null.
	 */
	public static NativeError convertNativeErrorOrNull(final com.velneria.timapi.protocol.sixml.NativeError in) {
		return (in == null) ? null : convertNativeError(in);
	}

	/**
	 * Convert a SIXml payment application info to a TiM API payment application
	 * info (null allowed).
	 *
	 * @param in
	 *            the input info.
	 * @return the converted object or null.
	 */
	public static PpInfo convertPpInfoOrNull(final com.velneria.timapi.protocol.sixml.PpInfo in) {
		return in == null ? null : convertPpInfo(in);
	}

	public static PpInfo convertPpInfo(com.velneria.timapi.protocol.sixml.PpInfo in) {
		return new PpInfo(com.velneria.timapi.protocol.constants.sixml.PaymentProtocol.convertIfValid(in.getPaymentProtocol()), in.getPpEp2TransSeqCntOrig(), in.getPpEp2AuthReslt(), in.getPpEp2AuthRespC());
	}

	/**
	 * Convert a SIXml CommandResponseList to a TiM APi List of CommandResponse.
	 * 
	 * @param commandResponseList
	 *            the input command response list.
	 * @return the converted list.
	 */
	public static List<CommandResponse> convertCommandResponseList(final CommandResponseList commandResponseList) {
		final List<CommandResponse> responses = new ArrayList<CommandResponse>();
		// copy response
		for (final com.velneria.timapi.protocol.sixml.CommandResponse commandResponse : commandResponseList.getCommandResponse()) {
			// Responses keep input order. The order number must be present.
			responses.add(new CommandResponse(commandResponse.getOrderNumber().intValue(), ResponseType.convert(commandResponse.getResponseType()), commandResponse.getCardResponse(), commandResponse.getUid(), commandResponse.getATR()));
		}
		return responses;
	}

	public static LoyaltyCoupon convertLoyaltyCoupon(final com.velneria.timapi.protocol.sixml.LoyaltyCoupon in) {
		// Currency and exponent are optional here: a missing currency stays null and a missing
		// exponent becomes 0. The value is required.
		return  new LoyaltyCoupon(in.getValue().intValue(), in.getCouponId(), (in.getCurrency() != null) ? Currency.withCode(in.getCurrency()) : null, (in.getExponent() != null) ? in.getExponent().intValue() : 0, CouponRejectionReason.convertIfValid(in.getCouponRejectionReason()));
	}

	public static com.velneria.timapi.LoyaltyInformation convertLoyaltyInformation(LoyaltyInformation in) {
		return new com.velneria.timapi.LoyaltyInformation(in.getValue(), in.getLoyaltyInfoType(), LoyaltyFunctionType.convertIfValid(in.getLoyaltyFunctionType()), in.getLoyaltyNumber());
	}

	public static VasCheckoutInformation convertCheckoutInformation(com.velneria.timapi.protocol.sixml.VasCheckoutInformation in) {
		// Each part stays null when its list is absent, so an absent list can be told apart from
		// an empty one. The same applies to loyaltyInformations, vasInfoListType and vasInfos
		// below.
		List<LoyaltyCoupon> loyaltyCoupons = null;
    		if (in.getLoyaltyCouponList() != null) {
    			loyaltyCoupons = new ArrayList<LoyaltyCoupon>();
            for (final com.velneria.timapi.protocol.sixml.LoyaltyCoupon coupon : in.getLoyaltyCouponList().getLoyaltyCoupon()) {
            	loyaltyCoupons.add(convertLoyaltyCoupon(coupon));
            }
        }

        List<com.velneria.timapi.LoyaltyInformation> loyaltyInformations = null;
        if (in.getLoyaltyInformationList() != null) {
        		loyaltyInformations = new ArrayList<com.velneria.timapi.LoyaltyInformation>();
            for (final com.velneria.timapi.protocol.sixml.LoyaltyInformation loyaltyInformation : in.getLoyaltyInformationList().getLoyaltyInformation()) {
            	loyaltyInformations.add(convertLoyaltyInformation(loyaltyInformation));
            }
        }
        Map<com.velneria.timapi.constants.VasInfoType, String> vasInfos = null;
        VasInfoListType vasInfoListType = null;
        if (in.getVasInformationList() != null) {
        		vasInfoListType = com.velneria.timapi.protocol.constants.sixml.VasInfoListType.convertIfValid(in.getVasInformationList().getVasInfoListType());
        		vasInfos = new HashMap<>();
        		for(final com.velneria.timapi.protocol.sixml.VasInformation vasInformation : in.getVasInformationList().getVasInformation()) {
        			// A repeated VasInfoType overwrites the earlier value.
        			vasInfos.put(VasInfoType.convert(vasInformation.getVasInfoType()), vasInformation.getValue());
        		}
        }

	    return new VasCheckoutInformation(loyaltyCoupons, loyaltyInformations, in.getProvideBasketFlag(), vasInfoListType, vasInfos);
	}

	public static LoyaltyDiscount convertLoyaltyDiscount(com.velneria.timapi.protocol.sixml.LoyaltyDiscount in) {
		// Unlike coupons, a discount requires value, currency and exponent.
		return new LoyaltyDiscount(in.getValue().intValue(), Currency.withCode(in.getCurrency()), in.getExponent().intValue(), in.getDiscountDescription());
	}

	public static LoyaltyItem convertLoyaltyItem(com.velneria.timapi.protocol.sixml.LoyaltyItem in) {
	    final LoyaltyItem loyaltyItem = new LoyaltyItem();
	    loyaltyItem.setItemId(in.getItemId());
	    loyaltyItem.setProdDescription(in.getProdDescription());
	    loyaltyItem.setAmount(convertAmountOrNull(in.getAmount()));
	    loyaltyItem.setItemQuantity(convertItemQuantityOrNull(in.getItemQuantity()));
	    loyaltyItem.setAmountTotal(convertAmountOrNull(in.getAmountTotal()));

	    // Discounts and coupons are appended to the lists that loyaltyItem already holds. An
	    // absent list leaves them unchanged.
	    if (in.getLoyaltyDiscountList() != null) {
	    	for (com.velneria.timapi.protocol.sixml.LoyaltyDiscount loyaltyDiscount : in.getLoyaltyDiscountList().getLoyaltyDiscount()) {
	    		loyaltyItem.getLoyaltyDiscounts().add(convertLoyaltyDiscount(loyaltyDiscount));
	    	}
	    }

	    if (in.getLoyaltyCouponList() != null) {
	    	for (com.velneria.timapi.protocol.sixml.LoyaltyCoupon loyaltyCoupon : in.getLoyaltyCouponList().getLoyaltyCoupon()) {
	    		loyaltyItem.getLoyaltyCoupons().add(convertLoyaltyCoupon(loyaltyCoupon));
	    	}
	    }

	    return loyaltyItem;
}
}
