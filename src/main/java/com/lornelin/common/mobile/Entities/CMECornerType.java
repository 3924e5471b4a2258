/*
 * Lists the kinds of detail data, each overriding toString to return the service address it is
 * fetched from. The activity uses name() as the tab tag and valueOf to map a tab back to its kind,
 * so that mapping depends on the constant names and not on toString.
 */
package com.lornelin.common.mobile.Entities;

public enum CMECornerType {
	
	CME_LIST{
		public String toString() { 
			return "https://www.medcorner.example/services/getCME"; 
	}},
	PROGRAM_OVERVIEW{
		public String toString() { 
			return "https://www.medcorner.example/services/getCMEOverview"; 
	}},
	FACULTY{
		public String toString() { 
			return "https://www.medcorner.example/services/getCMEFaculty"; 
	}},
	PRESENTATION{
		public String toString() { 
			return "https://www.medcorner.example/services/getCMEPresentation"; 
	}},
	QUIZ{
		public String toString() { 
			return "https://www.medcorner.example/services/getCMEQuiz"; 
	}},
	FEEDBACK{
		public String toString() { 
			return "https://www.medcorner.example/services/getCMEFeedback"; 
	}},
	CERTIFICATE{
		public String toString() { 
			return "https://www.medcorner.example/services/getCMECertsAvailable"; 
	}}

}
