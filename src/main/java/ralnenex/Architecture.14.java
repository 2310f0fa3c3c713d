package ralnenex;

/**
 * Emits VHDL text for the stages that sum partial-map products and the first adder-tree stage.
 */
public class Architecture {

	// these are used to build strings

	String INDEX="1";

	/**
	 * Number of summing stages generated, one per EN_SUM_MULT enable.
	 */
	int INPUT_DEPTH;
	
	/**
	 * Read once when the object is built. Both methods use it as the side length of the square
	 * position grid.
	 */
	int LastP_IMSIZE=model.IMSIZE();

	/**
	 * Number of feature maps. Every statement is repeated for each map.
	 */
	int F_MAPS;


	// Builds the VHDL stages that sum the multiplication results of the partial maps of each feature map.
	private String fl_process_sum_mult()
	{

		int F_SIZE1=LastP_IMSIZE;

		String sum_1="  if EN_SUM_MULT_1 = '1' then\n\n";

		String MULT_2="";

		String sum_mult="";

		String MULTS_1="";

		String MULTS_2="";

		String MS_2="";

		String MULTS_3="";

		String MS_3="";

		String MULTS_4="";

		String MS_4="";

		String MULTS_5="";

		String MS_5="";

		String DM="";

		int FSC_i = F_SIZE1-1;

		int FSC_j = F_SIZE1-1;

		int i_FSC = 0;

		int j_FSC = 0;

		// With INDEX "1" this selects row 4 of the table. INDEX must be numeric, or parseInt
		// throws NumberFormatException.
		int indxx=5+Integer.parseInt(INDEX)-2;

		int P_FMAP=Integer.parseInt(weights_loader.configuration_table[indxx][1]);

		Integer.parseInt(weights_loader.configuration_table[indxx][1]);

		boolean odd=false;

		int Filter_sqr_1=(F_SIZE1)*(F_SIZE1);

		for (int i =1;i<=INPUT_DEPTH;i++)

		{   
			// Each stage halves the partial-map count, rounding up, and odd records whether the
			// count before halving was odd. For example 5 gives 3 with odd set, 3 gives 2 with odd
			// set, and 2 gives 1. Once the count is 1 it stays 1 with odd set, so any further
			// stage only passes slot 1 on.
			if(P_FMAP %2 ==0){P_FMAP=P_FMAP/2; odd=false;}

			else{P_FMAP=(P_FMAP/2)+1;odd=true;}//takes an integer value so 27/2=13 

			if(i<=1)

			{

				if(odd==true) // odd count: the first map is passed on alone, the rest are summed in pairs
				{

					MULTS_1="\t\tif EN_SUM_MULT_"+Integer.toString(i)+" = '1' then\n"+"\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------"
							+ "\n";

					for(int n=0;n<(F_SIZE1*F_SIZE1);n++)

					{

						for(int m=1;m<=F_MAPS;m++)

						{

							MS_2=MS_2.concat("\t\t\tMULTS_"+Integer.toString(i)+"_"+Integer.toString(m)+"_"+Integer.toString(1)+"("+Integer.toString(i_FSC)+","
									+Integer.toString(j_FSC)+")<=signed(MULT_"+Integer.toString(m)+"_"+Integer.toString(1)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")(MULT_SIZE-2 downto MULT_SIZE-PERCISION-2));\n");


						}
						MS_2=MS_2.concat("\n");

						// Positions are walked row by row. After F_SIZE1 positions the row index
						// advances and the column resets, so a 3x3 map gives
						// (0,0),(0,1),(0,2),(1,0) and so on.
						if((n+1)%F_SIZE1==0){i_FSC++; FSC_i--; j_FSC=0;FSC_j=F_SIZE1-1;}

						else{FSC_j--; j_FSC++;}
					}

					// The first pass left i_FSC at F_SIZE1, so without this reset the summing pass
					// would emit rows outside the map.
					i_FSC=0;

					FSC_i=F_SIZE1-1;

					j_FSC=0;

					FSC_j=F_SIZE1-1;

					for(int n=0;n<(F_SIZE1*F_SIZE1);n++)

					{

						for(int j=0;j<F_MAPS;j++)

						{

							int h=2; // counter

							// k starts at 2 because slot 1 holds the passed-on map, and h runs 2,
							// 4, 6. With 5 maps, slot 1 is map 1, slot 2 is maps 2+3 and slot 3 is
							// maps 4+5.
							for(int k=2;k<=P_FMAP;k++)

							{

								// Each summed operand is the sign bit plus bits MULT_SIZE-3 downto
								// MULT_SIZE-PERCISION-2, which is PERCISION+1 bits. That matches
								// the width of the passed-on slot, which takes MULT_SIZE-2 downto
								// instead.
								MULTS_3=MULTS_3.concat("\t\t\tMULTS_"+Integer.toString(i)+"_"+Integer.toString(j+1)+"_"+Integer.toString(k)+
										"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")<=signed(MULT_"+Integer.toString(j+1)+"_"+Integer.toString(h)+"("+Integer.toString(i_FSC)+","+Integer.
										toString(j_FSC)+")(MULT_SIZE-1) & MULT_"+Integer.toString(j+1)+"_"+Integer.toString(h)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2)"
										+") + signed(MULT_"+Integer.toString(j+1)+"_"+Integer.toString(h+1)+"("+Integer.
										toString(i_FSC)+","+Integer.toString(j_FSC)+")(MULT_SIZE-1) & MULT_"+Integer.toString(j+1)+"_"+Integer.toString(h+1)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)
										+")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2));\n");

								h+=2;
							}

							MULTS_3=MULTS_3.concat("                        ---------------------SUM P_MAPS of FMAP("+Integer.toString(i)+") ------------------\n\n");

						}

						MULTS_3=MULTS_3.concat("                            -----------------------END OF INDEX("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+") ------------------\n\n");

						if((n+1)%F_SIZE1==0){i_FSC++; FSC_i--; j_FSC=0;FSC_j=F_SIZE1-1;}

						else{FSC_j--; j_FSC++;}

					}

					sum_mult=sum_mult.concat(MULTS_1+MS_2+MULTS_3);

				}

				else // even count: all maps are summed in pairs
				{

					MULTS_1="\t\tif EN_SUM_MULT_"+Integer.toString(i)+" = '1' then\n"+"\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------"
							+ "\n";

					for(int n=0;n<(F_SIZE1*F_SIZE1);n++)

					{

						for(int j=0;j<F_MAPS;j++)

						{

							int h=1; // counter

							// Slot k adds maps 2k-1 and 2k. With 4 maps, slot 1 is maps 1+2 and
							// slot 2 is maps 3+4.
							for(int k=1;k<=P_FMAP;k++)

							{

								MULTS_3=MULTS_3.concat("\t\t\tMULTS_"+Integer.toString(i)+"_"+Integer.toString(j+1)+"_"+Integer.toString(k)+
										"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")<=signed(MULT_"+Integer.toString(j+1)+"_"+Integer.toString(h)+"("+Integer.toString(i_FSC)+","+Integer.
										toString(j_FSC)+")(MULT_SIZE-1) & MULT_"+Integer.toString(j+1)+"_"+Integer.toString(h)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2)"
										+") + signed(MULT_"+Integer.toString(j+1)+"_"+Integer.toString(h+1)+"("+Integer.
										toString(i_FSC)+","+Integer.toString(j_FSC)+")(MULT_SIZE-1) & MULT_"+Integer.toString(j+1)+"_"+Integer.toString(h+1)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)
										+")(MULT_SIZE-3 downto MULT_SIZE-PERCISION-2));\n");

								h+=2;

							}

							MULTS_3=MULTS_3.concat("\t\t\t---------------------SUM P_MAPS of FMAP("+Integer.toString(i)+") -----------------------"+"\n\n");

						}

						MULTS_3=MULTS_3.concat("\t\t\t-----------------------END OF INDEX("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+") ------------------"+"\n\n");

						if((n+1)%F_SIZE1==0){i_FSC++; FSC_i--; j_FSC=0;FSC_j=F_SIZE1-1;}

						else{FSC_j--; j_FSC++;}

					}

					sum_mult=sum_mult.concat(MULTS_1+MS_2+MULTS_3);

				}

			}

			else

			{
				// sum_mult already holds the previous stage's text. Clearing MULTS_3 and MS_2 here
				// keeps it from being appended a second time, and the positions restart at (0,0).
				i_FSC = 0;

				FSC_i=F_SIZE1-1;

				FSC_j=F_SIZE1-1;

				j_FSC = 0;

				MULTS_3="";

				MS_2="";

				if(odd==true) // odd count: the first map is passed on alone, the rest are summed in pairs
				{

					MULTS_1="\t\tif EN_SUM_MULT_"+Integer.toString(i)+" = '1' then\n"+"\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------"
							+ "\n";

					for(int n=0;n<(F_SIZE1*F_SIZE1);n++)

					{

						for(int m=1;m<=F_MAPS;m++)

						{

							// Later stages read the previous stage's MULTS_(i-1) outputs, so every
							// stage must use the same F_MAPS and position range.
							MS_2=MS_2.concat("\t\t\tMULTS_"+Integer.toString(i)+"_"+Integer.toString(m)+"_"+Integer.toString(1)+"("+Integer.toString(i_FSC)+","+
									Integer.toString(j_FSC)+")<=signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(m)+"_"+Integer.toString(1)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+"));\n");

						}

						MS_2=MS_2.concat("\n");

						if((n+1)%F_SIZE1==0){i_FSC++; FSC_i--; j_FSC=0;FSC_j=F_SIZE1-1;}

						else{FSC_j--; j_FSC++;}

					}

					i_FSC=0;

					FSC_i=F_SIZE1-1;

					j_FSC=0;

					FSC_j=F_SIZE1-1;

					for(int n=0;n<(F_SIZE1*F_SIZE1);n++)

					{

						for(int j=0;j<F_MAPS;j++)

						{

							int h=2; // counter

							for(int k=2;k<=P_FMAP;k++)

							{

								// Each operand is its sign bit followed by bits PERCISION downto
								// 1. That is the same PERCISION+1 width shifted right by one, so
								// the sum of the two halves stays within that width.
								MULTS_3=MULTS_3.concat("\t\t\tMULTS_"+Integer.toString(i)+"_"+Integer.toString(j+1)+"_"+
										Integer.toString(k)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")<=signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(h)+"("+Integer.toString(i_FSC)+","+Integer.
										toString(j_FSC)+")(PERCISION) & MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(h)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")(PERCISION "+
										"downto 1)"+") + signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(h+1)+"("+Integer.
										toString(i_FSC)+","+Integer.toString(j_FSC)+")(PERCISION) & MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(h+1)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)
										+")(PERCISION downto 1));\n");

								h+=2;

							}

							MULTS_3=MULTS_3.concat("                        ---------------------SUM P_MAPS of FMAP("+Integer.toString(i)+") ------------------\n\n");

						}

						MULTS_3=MULTS_3.concat("                            -----------------------END OF INDEX("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+") ------------------\n\n");

						if((n+1)%F_SIZE1==0){i_FSC++; FSC_i--; j_FSC=0;FSC_j=F_SIZE1-1;}

						else{FSC_j--; j_FSC++;}

					}

					sum_mult=sum_mult.concat(MULTS_1+MS_2+MULTS_3);

				}

				else // even count: all maps are summed in pairs
				{

					int DEPTH=0;

					MULTS_1="\t\tif EN_SUM_MULT_"+Integer.toString(i)+" = '1' then\n"+"\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------"
							+ "\n";

					for(int n=0;n<(F_SIZE1*F_SIZE1);n++)

					{

						for(int j=0;j<F_MAPS;j++)

						{

							int h=1; // counter

							for(int k=1;k<=P_FMAP;k++)

							{

								{

									MULTS_3=MULTS_3.concat("\t\t\tMULTS_"+Integer.toString(i)+"_"+Integer.toString(j+1)+"_"+
											Integer.toString(k)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")<=signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(h)+"("+Integer.toString(i_FSC)+","+Integer.
											toString(j_FSC)+")(PERCISION) & MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(h)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+")(PERCISION "+
											"downto 1)"+") + signed(MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(h+1)+"("+Integer.
											toString(i_FSC)+","+Integer.toString(j_FSC)+")(PERCISION) & MULTS_"+Integer.toString(i-1)+"_"+Integer.toString(j+1)+"_"+Integer.toString(h+1)+"("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)
											+")(PERCISION downto 1));\n");

								}

								h+=2;

							}

							MULTS_3=MULTS_3.concat("\t\t\t---------------------SUM P_MAPS of FMAP("+Integer.toString(i)+") -----------------------"+"\n\n");

						}

						MULTS_3=MULTS_3.concat("\t\t\t-----------------------END OF INDEX("+Integer.toString(i_FSC)+","+Integer.toString(j_FSC)+") ------------------"+"\n\n");

						if((n+1)%F_SIZE1==0){i_FSC++; FSC_i--; j_FSC=0;FSC_j=F_SIZE1-1;}

						else{FSC_j--; j_FSC++;}

					}

					sum_mult=sum_mult.concat(MULTS_1+MS_2+MULTS_3);

				}

			}

			// Each stage raises the enable of the next one. The last stage raises Enable_STAGE_1,
			// which the adder-tree output tests. If INPUT_DEPTH is 0, the loop never runs and an
			// empty string is returned.
			if(i<INPUT_DEPTH)

			{

				String MULT_4="\n"+"\n                     EN_SUM_MULT_"+Integer.toString(i+1)+"<='1';\n"
						+"\t\tend if;\n\n\n"+"\t\t------------------------- Enable NEXT STATGE MULTS START -----------------------\n\n";

				sum_mult=sum_mult.concat(MULT_4);

			}

			else

			{

				String MULT_3="\n"+"\n\t\tEnable_STAGE_1<='1';\n\t\tend if;\n\n\n"+"\t\t------------------------- Enable ADDER-TREE START -----------------------\n\n";

				sum_mult=sum_mult.concat(MULT_3);

			}

		}

		return sum_mult;

	}

	// Builds the first adder-tree stage that adds up the summed products of each feature map.
	private String flc_process_ATD_mult()
	{

		String ATDMULT="";

		String ABIAS_1;

		String ABIAS_2;

		String ABIAS_3;

		String ABIAS_4;

		String DA_2="";

		String DA_3="";

		String DA_4="";

		int FSC_i = 0;

		int FSC_j = 1;

		int F_SIZE1=LastP_IMSIZE;

		boolean odd=false;

		int Filter_sqr=(F_SIZE1)*(F_SIZE1); // square of the filter size, i.e 4 in 2*2

		for (int i =1;i<2;i++) // only one stage is generated

		{

			// Filter_sqr becomes the number of ADD_DEPTH_1 slots per map, F_SIZE1 squared halved
			// and rounded up. It is odd exactly when F_SIZE1 is odd, so size 3 gives 5 slots and
			// size 2 gives 2.
			if (Filter_sqr%2==0){Filter_sqr=Filter_sqr/2; odd=false;}

			else{Filter_sqr=(Filter_sqr/2)+1; odd=true;} // takes an integer value so 27/2=13 

			if (odd==true)
			{
				int DEPTH=0;

				ABIAS_1="\t\tif Enable_STAGE_"+Integer.toString(i)+" = '1' then\n\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------"+"\n";
				// Only slot _1 of the last stage is read, so INPUT_DEPTH stages must bring the
				// partial-map count down to 1.
				for(int m=0;m<F_MAPS;m++)

				{

					// For an odd size, slot 0 takes (0,0) alone so the diagonal pairs starting at
					// 1 come out even.
					ABIAS_2="\t\t\tADD_DEPTH_"+Integer.toString(i)+"("+Integer.toString(0)+","+Integer.toString(m)+")<=signed(MULTS_"+Integer.toString(INPUT_DEPTH)+"_"+
							Integer.toString(m+1)+"_1(0,0));"+"\n";

					DA_2=DA_2.concat(ABIAS_2);

				}

				DEPTH++;

				FSC_i=0;

				FSC_j=1;	

				// b advances by two, once in the body and once in the loop header, so each
				// diagonal pair (b,b)+(b+1,b+1) fills one slot. For 3x3 this is (1,1)+(2,2) in
				// slot 1.
				for(int b=1;b<F_SIZE1;b++)

				{
					for(int m=0;m<F_MAPS;m++)

					{

						ABIAS_3="\t\t\tADD_DEPTH_"+Integer.toString(i)+"("+Integer.toString(DEPTH)+","+Integer.toString(m)+")<=signed(MULTS_"+Integer.toString(INPUT_DEPTH)+"_"+Integer.toString(m+1)+"_1("
								+Integer.toString(b)+","+Integer.
								toString(b)+")) + signed(MULTS_"+Integer.toString(INPUT_DEPTH)+"_"+Integer.toString(m+1)+"_1("+Integer.toString(b+1)+","+Integer.toString(b+1)+"));"+"\n";

						DA_3=DA_3.concat(ABIAS_3);

					}

					b++;DEPTH++;DA_3=DA_3.concat("\n"); 

				}

				// The remaining slots pair each off-diagonal (i,j) with (j,i), walking the upper
				// triangle row by row. For 3x3, slots 2 to 4 take (0,1),(0,2),(1,2), so every
				// position is used exactly once.
				for(int n=DEPTH;n<Filter_sqr;n++)

				{

					for(int m=0;m<F_MAPS;m++)

					{

						ABIAS_4="\t\t\tADD_DEPTH_"+Integer.toString(i)+"("+Integer.toString(n)+","+Integer.toString(m)+")<=signed(MULTS_"+Integer.toString(INPUT_DEPTH)+"_"+
								Integer.toString(m+1)+"_1("+
								Integer.toString(FSC_i)+","+Integer.toString(FSC_j)+")) + signed(MULTS_"+Integer.toString(INPUT_DEPTH)+"_"+Integer.toString(m+1)+"_1("+Integer.
								toString(FSC_j)+","+Integer.toString(FSC_i)+"));\n";

						DA_4=DA_4.concat(ABIAS_4);

					}

					if(FSC_i==((F_SIZE1)-1)){break;}
					if(FSC_j==((F_SIZE1))){break;}
					FSC_j++;
					if(FSC_j==((F_SIZE1))){ FSC_i++;FSC_j=FSC_i+1;}

					DA_4=DA_4.concat("\n");
				}
				DA_4=DA_4.concat("\n");
				ATDMULT=ATDMULT.concat(ABIAS_1+"\n"+DA_2+"\n"+DA_3+"\n"+DA_4+"\n");	
			}
			else{
				int DEPTH=0;

				FSC_i=0;

				FSC_j=1;

				ABIAS_1="\t\tif Enable_STAGE_"+Integer.toString(i)+" = '1' then\n\t\t\t------------------------------------STAGE-"+Integer.toString(i)+"--------------------------------------"+"\n";

				// For an even size, diagonal pairs start at 0. For 4x4, slots 0 and 1 hold
				// (0,0)+(1,1) and (2,2)+(3,3), and slots 2 to 7 hold the six off-diagonal pairs.
				for(int b=0;b<F_SIZE1;b++)

				{
					for(int m=0;m<F_MAPS;m++)

					{

						ABIAS_3="\t\t\tADD_DEPTH_"+Integer.toString(i)+"("+Integer.toString(DEPTH)+","+Integer.toString(m)+")<=signed(MULTS_"+Integer.toString(INPUT_DEPTH)+"_"+Integer.toString(m+1)+"_1("
								+Integer.toString(b)+","+Integer.
								toString(b)+")) + signed(MULTS_"+Integer.toString(INPUT_DEPTH)+"_"+Integer.toString(m+1)+"_1("+Integer.toString(b+1)+","+Integer.toString(b+1)+"));"+"\n";
						DA_3=DA_3.concat(ABIAS_3);
					}
					b++;
					DEPTH++;
					DA_3=DA_3.concat("\n");

				}

				for(int n=DEPTH;n<Filter_sqr;n++)

				{

					for(int m=0;m<F_MAPS;m++)

					{

						ABIAS_4="\t\t\tADD_DEPTH_"+Integer.toString(i)+"("+Integer.toString(n)+","+Integer.toString(m)+")<=signed(MULTS_"+Integer.toString(INPUT_DEPTH)+"_"+
								Integer.toString(m+1)+"_1("+
								Integer.toString(FSC_i)+","+Integer.toString(FSC_j)+")) + signed(MULTS_"+Integer.toString(INPUT_DEPTH)+"_"+Integer.toString(m+1)+"_1("+Integer.
								toString(FSC_j)+","+Integer.toString(FSC_i)+"));\n";

						DA_4=DA_4.concat(ABIAS_4);

					}

					if(FSC_i==((F_SIZE1)-1)){break;}
					if(FSC_j==((F_SIZE1))){break;}
					FSC_j++;
					if(FSC_j==((F_SIZE1))){ FSC_i++;FSC_j=FSC_i+1;}

					DA_4=DA_4.concat("\n");
				}
				DA_4=DA_4.concat("\n");
				ATDMULT=ATDMULT.concat(ABIAS_1+"\n"+DA_3+"\n"+DA_4+"\n");

			}

		}
		return ATDMULT;
	}

}
