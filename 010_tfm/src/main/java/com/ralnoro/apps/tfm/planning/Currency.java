package com.ralnoro.apps.tfm.planning;

import com.ralnoro.apps.tfm.entity.ExrtData;
import com.ralnoro.apps.tfm.process.FormNode;
import com.ralnoro.apps.tfm.process.ProcessNode;

import java.util.Arrays;
import java.util.Collection;

// provide qualifications for a given branch
public class Currency
{
    private transient FormNode formNode;
    private transient ProcessNode processNode;

    /**
     * These defaults are overwritten in the constructor by the process's values.
     */
    private transient long[] nonCurrency = new long[0];
    private transient long sizeOther = -1;

    public Currency(FormNode node)
	{
		formNode = node;
		processNode = formNode.getOrganization().getProcess();

		nonCurrency = processNode.getNonCurrencyIDs();
		sizeOther = processNode.getNonAccountDimensionSize();
	}

    /**
     * Returns all the available exchange rates in the process.
     */
    public Collection allExchangeRates()
	{
		return processNode.getAllExchangeRates();
	}

    /**
     * Returns the default exchange rate.
     */
    public ExrtData defaultExchangeRate()
	{
		return formNode.getDefaultExchangeRate();
	}

    /**
     * Returns true if the account of the given cell ID is not a non-currency account.
     */
    public boolean isCurrencyId(long id)
	{
		// This divides out the non-account part of the cell ID. For example, sizeOther 50 and id
		// 1234 give account 24. A size of 0 throws ArithmeticException.
		long account = id / sizeOther;

		// binarySearch requires nonCurrency to be sorted ascending. A negative result means the
		// account is absent, so it counts as a currency account.
		boolean isCurrency = Arrays.binarySearch(nonCurrency, account) < 0;
		return isCurrency;
	}
}
